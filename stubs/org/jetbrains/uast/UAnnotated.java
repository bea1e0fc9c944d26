// Stand-in for the IDE platform's UAST's UAnnotated: only what this project calls.
package org.jetbrains.uast;

public interface UAnnotated extends UElement {
  default java.util.List<UAnnotation> getUAnnotations() {
    return java.util.List.of();
  }
}
