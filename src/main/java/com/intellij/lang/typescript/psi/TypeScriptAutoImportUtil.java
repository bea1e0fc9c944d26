package com.intellij.lang.typescript.psi;

import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Imports written in TypeScript's own forms: import a = require("m"), import a = N.a.
 */
public final class TypeScriptAutoImportUtil {
  private TypeScriptAutoImportUtil() {
  }

  /** Whether the module augmentation exports itself as a whole (has an export = of its own). */
  public static boolean isSelfExportedAugmentationModule(@NotNull TypeScriptModule module) {
    // Both conditions are needed: an augmentation without export =, or a plain module with one,
    // gives false.
    return module.isAugmentation() && getExportAssignment(module) != null;
  }

  /** The export default or export = among the statements of the file or module; null when it has none. */
  @Nullable
  public static JSExportAssignment getExportAssignment(@Nullable PsiElement fileOrModule) {
    // The first match in child order is returned; any later one is ignored.
    for (PsiElement child : JSStubBasedPsiTreeUtil.getFileOrModuleChildrenStream(fileOrModule)) {
      if (child instanceof JSExportAssignment) return (JSExportAssignment)child;
    }
    return null;
  }

  /**
   * The TypeScript import for the descriptor: import a = require("m") for a require import, import a = N.a for a
   * namespace path (the module name of the descriptor is the dotted path).
   */
  @NotNull
  public static String createTypeScriptImportText(@NotNull PsiElement context, @NotNull JSImportDescriptor info, boolean withSemicolon) {
    JSImportExportType type = info.getImportType();
    String target;
    // A namespace path is written as it stands, unquoted and without require.
    if (type.isNamespace()) {
      target = info.getModuleName();
    }
    else {
      String quote = JSCodeStyleSettings.getQuote(context);
      // The quote follows the code style. For module ./a, name x and double quotes, this gives
      // import x = require("./a").
      target = "require(" + quote + info.getModuleName() + quote + ")";
    }
    String text = "import " + info.getImportedName() + " = " + target;
    // The terminator is whatever the code style's semicolon setting gives.
    return withSemicolon ? text + JSCodeStyleSettings.getSemicolon(context) : text;
  }
}
