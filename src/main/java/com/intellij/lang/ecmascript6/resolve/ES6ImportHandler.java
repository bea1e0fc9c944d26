package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * What ES6 modules export.
 */
public final class ES6ImportHandler {
  private ES6ImportHandler() {
  }

  /**
   * Whether the element is exported from its module: it is a name of an export clause, or its declaration (or the
   * var statement it is declared in) stands in an export declaration or an export default.
   */
  public static boolean checkExportedOrCalculate(@NotNull JSElement element) {
    if (element instanceof ES6ExportSpecifier || element instanceof ES6ExportSpecifierAlias || element instanceof ES6ExportedDefaultBinding) {
      return true;
    }
    PsiElement context = element.getContext();
    // In `export var a, b` the context of a declaration is the var statement, so the walk steps
    // out once more to reach the export.
    if (context instanceof JSVarStatement) context = context.getContext();
    return context instanceof ES6ExportDeclaration || context instanceof ES6ExportDefaultAssignment;
  }

  /** Whether the element is the default export of its module. */
  public static boolean checkExportedWithDefaultOrCalculate(@NotNull JSElement element) {
    // A specifier counts as the default only by its own flag; its context is not looked at.
    if (element instanceof ES6ExportSpecifier) return ((ES6ExportSpecifier)element).isExportDefault();
    return element instanceof JSElementBase && ((JSElementBase)element).isExportedWithDefault() ||
           element.getContext() instanceof ES6ExportDefaultAssignment;
  }

  /** Whether the element is exported from its module, by name or as the default. */
  public static boolean isExportedWithNameOrDefault(@NotNull PsiElement element) {
    return element instanceof JSElement &&
           (checkExportedOrCalculate((JSElement)element) || checkExportedWithDefaultOrCalculate((JSElement)element));
  }

  /** Whether the element is exported (by name or as the default) from a module of its own: a file or a declared module. */
  public static boolean isExternalModuleExport(@NotNull JSElement element) {
    // Both must hold. An export inside a namespace that is not an external module does not count.
    return isExportedWithNameOrDefault(element) && ES6PsiUtil.isExternalModule(ES6PsiUtil.getExportScope(element));
  }
}
