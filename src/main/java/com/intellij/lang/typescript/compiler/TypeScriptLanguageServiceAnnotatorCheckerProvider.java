package com.intellij.lang.typescript.compiler;

import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider;

/**
 * Checks TypeScript files through the language service (not through the IDE's own checks).
 */
public class TypeScriptLanguageServiceAnnotatorCheckerProvider extends TypeScriptAnnotatorCheckerProvider {
  /**
   * One shared instance; the class keeps no state of its own.
   */
  public static final TypeScriptLanguageServiceAnnotatorCheckerProvider INSTANCE = new TypeScriptLanguageServiceAnnotatorCheckerProvider();
}
