// Stand-in for UAST's UAnnotationUtils: only what this project calls.
package org.jetbrains.uast;

import kotlin.Pair;

public final class UAnnotationUtils {
  private UAnnotationUtils() {
  }

  /** The annotation whose attribute value holds the element, with the attribute's name (unknown here: null). */
  public static Pair<UAnnotation, String> getContainingUAnnotationEntry(UElement element) {
    for (UElement parent = element == null ? null : element.getUastParent(); parent != null; parent = parent.getUastParent()) {
      if (parent instanceof UAnnotation annotation) return new Pair<>(annotation, null);
    }
    return null;
  }

  /** The annotation (as PSI) whose attribute value holds the element, with the attribute's name (unknown here: null). */
  public static Pair<com.intellij.psi.PsiAnnotation, String> getContainingAnnotationEntry(UElement element) {
    Pair<UAnnotation, String> entry = getContainingUAnnotationEntry(element);
    com.intellij.psi.PsiAnnotation annotation = entry == null ? null : entry.getFirst().getJavaPsi();
    return annotation == null ? null : new Pair<>(annotation, entry.getSecond());
  }
}
