package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for ES6 modules.
 */
public final class ES6PsiUtil {
  private ES6PsiUtil() {
  }

  /**
   * Whether the element is a block of script embedded in a file of another language (a script tag of an HTML file)
   * that is a module of its own: it says what kind of module it is, and that kind is not "none".
   */
  public static boolean isEmbeddedModule(@Nullable PsiElement element) {
    return element != null &&
           !(element instanceof PsiFile) &&
           !(element.getContainingFile() instanceof JSFile) &&
           element instanceof JSModuleStatusOwner owner &&
           owner.getModuleStatus() != JSModuleStatusOwner.ModuleStatus.NONE;
  }

  /**
   * Whether the element is a module of its own, whose names are imported and exported: a file with imports or exports
   * (or one written as CommonJS), a module declared by a string (declare module "m"), or an embedded module.
   */
  public static boolean isExternalModule(@Nullable PsiElement element) {
    if (element instanceof JSFile) return ((JSFile)element).getModuleStatus() != JSModuleStatusOwner.ModuleStatus.NONE;
    if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptModule) {
      return ((com.intellij.lang.javascript.psi.ecma6.TypeScriptModule)element).isExternal();
    }
    return isEmbeddedModule(element);
  }

  /** The nearest module around the element (the element itself included); null when it is in none. */
  @Nullable
  public static PsiElement findExternalModule(@Nullable PsiElement element) {
    for (PsiElement current = element; current != null; current = current.getContext()) {
      if (isExternalModule(current)) return current;
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  /**
   * What the element is exported from: the nearest module declaration or namespace around it, else its file (for an
   * element of a file that is a JavaScript file).
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSElement getExportScope(@Nullable PsiElement element) {
    for (PsiElement current = element == null ? null : element.getContext(); current != null; current = current.getContext()) {
      if (current instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptModule) return (com.intellij.lang.javascript.psi.JSElement)current;
      if (current instanceof JSFile) return (JSFile)current;
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  /**
   * What the element is exported from; for an element of no module or file that exports (getExportScope is null), its
   * file.
   */
  @Nullable
  public static PsiElement getNonStrictExportScope(@Nullable PsiElement element) {
    PsiElement scope = getExportScope(element);
    return scope != null || element == null ? scope : element.getContainingFile();
  }

  /**
   * The decorator @name or @name(...) among those written before the owner; null when there is none.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.ecma6.ES6Decorator findDecoratorByName(@org.jetbrains.annotations.NotNull com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner,
                                                                                       @org.jetbrains.annotations.NotNull String name) {
    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList attributes = owner.getAttributeList();
    if (attributes == null) return null;
    for (PsiElement child : attributes.getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.ecma6.ES6Decorator decorator) {
        com.intellij.lang.javascript.psi.JSExpression expression = decorator.getExpression();
        if (expression instanceof com.intellij.lang.javascript.psi.JSCallExpression call) expression = call.getMethodExpression();
        if (expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference &&
            reference.getQualifier() == null && name.equals(reference.getReferenceName())) {
          return decorator;
        }
      }
    }
    return null;
  }

  /**
   * JavaScript embedded in another file (a script block) that is a module of its own.
   */
  public static boolean isEmbeddedBlock(@Nullable PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSEmbeddedContent;
  }
}
