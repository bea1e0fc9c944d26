/*
 * Holds the JavaScript file type and the dialect languages, each an anonymous Language subclass
 * that names its base language.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

/**
 * The JavaScript languages and dialects.
 */
public final class JavaScriptSupportLoader {
  private JavaScriptSupportLoader() {
  }

  public static final JavaScriptFileType JAVASCRIPT = JavaScriptFileType.INSTANCE;

  public static final Language ECMA_SCRIPT_L4 = new Language(JavascriptLanguage.INSTANCE, "ECMA Script Level 4") {};

  public static final Language ECMA_SCRIPT_6 = new Language(JavascriptLanguage.INSTANCE, "ECMAScript 6") {};

  /**
   * Flow is based on ECMA_SCRIPT_6 rather than on JavaScript directly, and must stay declared
   * after it in order to compile.
   */
  public static final Language FLOW_JS = new Language(ECMA_SCRIPT_6, "Flow JS") {};

  public static final Language TYPESCRIPT = new Language(JavascriptLanguage.INSTANCE, "TypeScript") {};
}
