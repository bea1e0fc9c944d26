// Stand-in for UAST's UDeclaration: only what this project calls.
package org.jetbrains.uast;

public interface UDeclaration extends UElement {
}
