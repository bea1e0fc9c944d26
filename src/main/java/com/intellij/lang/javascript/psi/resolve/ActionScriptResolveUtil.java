package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * What resolving ActionScript names needs beyond JavaScript.
 */
public final class ActionScriptResolveUtil {
  private ActionScriptResolveUtil() {
  }

  /**
   * Whether the ActionScript declaration is local to its file: declared outside the package block, straight in the file,
   * so that only the file sees it.
   */
  public static boolean isFileLocalSymbol(@NotNull PsiElement element) {
    // The dialect check comes first, so a declaration straight in a JavaScript or TypeScript file
    // never counts as file-local here.
    return DialectDetector.isActionScript(element) && JSResolveUtil.findParent(element) instanceof JSFile;
  }

  /**
   * The type a call of an ActionScript class name casts to: the class's instances.
   */
  @org.jetbrains.annotations.Nullable
  public static com.intellij.lang.javascript.psi.JSType getTypeFromClass(@NotNull com.intellij.lang.javascript.psi.JSReferenceExpression reference,
                                                                        @NotNull com.intellij.lang.javascript.psi.ecmal4.impl.ActionScriptClassImpl jsClass) {
    // Gives the class's own type, the same for every reference.
    return jsClass.getJSType();
  }
}
