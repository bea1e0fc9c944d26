// Stand-in for UAST's UParameter: only what this project calls.
package org.jetbrains.uast;

public interface UParameter extends UDeclaration {
  /** The annotation of the name on the parameter; none is known here. */
  default UAnnotation findAnnotation(String fqName) { return null; }
}
