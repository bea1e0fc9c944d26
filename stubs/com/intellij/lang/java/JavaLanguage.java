// Stand-in for the IDE platform's JavaLanguage: only what this project calls.
package com.intellij.lang.java;

import com.intellij.lang.Language;

public final class JavaLanguage extends Language {
  public static final JavaLanguage INSTANCE = new JavaLanguage();

  private JavaLanguage() {
    super("JAVA");
  }
}
