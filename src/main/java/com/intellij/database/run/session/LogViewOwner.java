/*
 * Owns data requests and reports whether it is still valid.
 */
package com.intellij.database.run.session;

import com.intellij.database.datagrid.DataRequest;

public interface LogViewOwner extends DataRequest.Owner {
  boolean isValid();
}
