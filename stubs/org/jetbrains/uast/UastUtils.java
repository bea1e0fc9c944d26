// Stand-in for UAST's UastUtils: only what this project calls.
package org.jetbrains.uast;

public final class UastUtils {
  private UastUtils() {
  }

  public static <T extends UElement> T getParentOfType(UElement element, Class<T> parentClass) {
    if (element == null) return null;
    for (UElement parent = element.getUastParent(); parent != null; parent = parent.getUastParent()) {
      if (parentClass.isInstance(parent)) return parentClass.cast(parent);
    }
    return null;
  }

  public static UCallExpression getUCallExpression(UElement element) {
    // Only the element itself is checked, unlike UAST, whose default also searches the parents.
    return element instanceof UCallExpression call ? call : null;
  }

  /** The call the element is in, looking at most the given number of parents up; a qualified call gives its selector. */
  public static UCallExpression getUCallExpression(UElement element, int searchLimit) {
    for (int i = 0; element != null && i <= searchLimit; i++, element = element.getUastParent()) {
      if (element instanceof UCallExpression call) return call;
      if (element instanceof UQualifiedReferenceExpression qualified && qualified.getSelector() instanceof UCallExpression call) return call;
    }
    return null;
  }

  /** The value of a string literal; here, the text of a quoted literal less its quotes. */
  public static String evaluateString(UExpression expression) {
    if (expression == null || expression.getSourcePsi() == null) return null;
    String text = expression.getSourcePsi().getText();
    // Escapes stay as written, and constants or concatenations give null, unlike UAST, which
    // evaluates them.
    return text != null && text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : null;
  }

  /** The element itself or its nearest PSI parent that is a UAST element of the class. */
  public static <T extends UElement> T findContaining(com.intellij.psi.PsiElement element, Class<T> cls) {
    for (com.intellij.psi.PsiElement e = element; e != null; e = e.getParent()) {
      if (cls.isInstance(e)) return cls.cast(e);
      if (e instanceof com.intellij.psi.PsiFile) return null;
    }
    return null;
  }

  public static UClass getContainingUClass(UElement element) {
    return getParentOfType(element, UClass.class);
  }

  /** The nearest parent (or, when not strict, the element) of the class, not looking past a terminator class. */
  public static <T extends UElement> T getParentOfType(UElement element, Class<T> parentClass, boolean strict, Class<?>... terminators) {
    for (UElement parent = element == null ? null : strict ? element.getUastParent() : element; parent != null; parent = parent.getUastParent()) {
      if (parentClass.isInstance(parent)) return parentClass.cast(parent);
      for (Class<?> terminator : terminators) {
        if (terminator.isInstance(parent)) return null;
      }
    }
    return null;
  }

  /** Whether the element is under the parent (or, when not strict, is the parent). */
  public static boolean isUastChildOf(UElement element, UElement parent, boolean strict) {
    if (element == null || parent == null) return false;
    for (UElement e = strict ? element.getUastParent() : element; e != null; e = e.getUastParent()) {
      if (e.equals(parent) || e.getSourcePsi() != null && e.getSourcePsi().equals(parent.getSourcePsi())) return true;
    }
    return false;
  }
}
