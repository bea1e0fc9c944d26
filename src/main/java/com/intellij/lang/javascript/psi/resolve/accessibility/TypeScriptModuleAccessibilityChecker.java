package com.intellij.lang.javascript.psi.resolve.accessibility;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether a declaration inside a namespace (module declaration) can be used from a place: only from inside that
 * namespace unless it is written with export.
 */
public final class TypeScriptModuleAccessibilityChecker {
  public static final TypeScriptModuleAccessibilityChecker INSTANCE = new TypeScriptModuleAccessibilityChecker();

  private TypeScriptModuleAccessibilityChecker() {
  }

  /**
   * Why the element cannot be used from the place; null when it can.
   */
  @Nullable
  public String check(@NotNull PsiElement place, @NotNull PsiElement element) {
    PsiElement scope = ES6PsiUtil.getExportScope(element);
    // Usable when the export scope is not a namespace, or when the place lies inside that
    // namespace (the namespace itself included), or when the element is exported.
    if (!(scope instanceof TypeScriptModule) || PsiTreeUtil.isAncestor(scope, place, false) || isExported(element)) return null;
    return "not exported from its namespace";
  }

  /** Whether the declaration is written with export in front. */
  private static boolean isExported(@NotNull PsiElement element) {
    // For export var a, b; the export stands before the statement, so the statement's parent is
    // checked, not the variable's.
    PsiElement owner = element instanceof JSVariable && element.getParent() instanceof JSVarStatement ? element.getParent() : element;
    return owner.getParent() instanceof ES6ExportDeclaration;
  }
}
