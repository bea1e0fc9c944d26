package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * AMD modules: define(["dep"], function (dep) {...}).
 */
public final class JSAmdPsiUtil {
  private JSAmdPsiUtil() {
  }

  /**
   * Whether the element lies in the callback of a define call.
   */
  public static boolean isWithinAmdModule(@NotNull PsiElement element) {
    // Walks every ancestor, so a function nested anywhere inside the callback counts; the element
    // itself is not tested.
    for (PsiElement current = element.getParent(); current != null; current = current.getParent()) {
      // The function has to be a direct argument of the define call, not just somewhere inside it.
      if (current instanceof JSFunction && current.getParent() instanceof JSArgumentList &&
          current.getParent().getParent() instanceof JSCallExpression call && isDefineCall(call)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isDefineCall(@NotNull JSCallExpression call) {
    return call.getMethodExpression() instanceof JSReferenceExpression reference &&
           JSSymbolUtil.isAccurateReferenceExpressionName(reference, "define");
  }

  /**
   * The module name a dependency literal names, without quotes, a plugin prefix (text!) or a .js extension.
   */
  @NotNull
  public static String unifyModuleName(@NotNull JSLiteralExpression literal) {
    String name = literal.getStringValue();
    // Falls back to the raw text when the literal has no string value.
    if (name == null) name = literal.getText();
    // Example: "text!tpl/a.js" gives "tpl/a"; with several "!" only what follows the last one is
    // kept.
    int plugin = name.lastIndexOf('!');
    if (plugin >= 0) name = name.substring(plugin + 1);
    // Only one trailing ".js" is removed.
    return name.endsWith(".js") ? name.substring(0, name.length() - 3) : name;
  }
}
