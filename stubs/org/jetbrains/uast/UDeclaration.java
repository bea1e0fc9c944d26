// Stand-in for UAST's UDeclaration: only what this project calls.
package org.jetbrains.uast;

public interface UDeclaration extends UElement, UAnnotated {

  default java.util.List<UAnnotation> getUAnnotations() {
    return java.util.List.of();
  }

  /** The annotation of the name on the declaration; null when it has none. */
  default UAnnotation findAnnotation(String fqName) {
    for (UAnnotation annotation : getUAnnotations()) {
      if (fqName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }
}
