/*
 * Marker type for grantee nodes, adding nothing to a composite element.
 */
package com.intellij.sql.psi;

public interface SqlAuthorizationIdentifier extends SqlCompositeElement {
}
