// Stand-in for UAST's UAnnotationUtils: only what this project calls.
package org.jetbrains.uast;

import kotlin.Pair;

public final class UAnnotationUtils {
  private UAnnotationUtils() {
  }

  /** The declaration carrying the annotation whose name the identifier is; null for any other element. */
  public static UDeclaration getIdentifierAnnotationOwner(com.intellij.psi.PsiElement identifier) {
    com.intellij.psi.PsiAnnotation annotation = com.intellij.psi.util.PsiTreeUtil.getParentOfType(identifier, com.intellij.psi.PsiAnnotation.class);
    if (annotation == null || getNameElement(annotation instanceof UElement uAnnotation ? uAnnotation : null) != identifier) return null;
    return UastContextKt.getUastParentOfType(annotation, UDeclaration.class);
  }

  /** The identifier of the annotation's name; null without one. */
  public static com.intellij.psi.PsiElement getNameElement(UElement annotation) {
    com.intellij.psi.PsiAnnotation psi = annotation instanceof UAnnotation uAnnotation ? uAnnotation.getJavaPsi() : null;
    com.intellij.psi.PsiJavaCodeReferenceElement reference = psi == null ? null : psi.getNameReferenceElement();
    return reference == null ? null : reference.getReferenceNameElement();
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
