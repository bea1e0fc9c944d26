// Stand-in for UAST's UIdentifier: only what this project calls.
package org.jetbrains.uast;

public interface UIdentifier extends UElement {
}
