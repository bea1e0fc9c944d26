// Stand-in for the IDE platform's JavaFileType: only what this project calls.
package com.intellij.ide.highlighter;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

public final class JavaFileType extends LanguageFileType {
  public static final JavaFileType INSTANCE = new JavaFileType();

  private JavaFileType() {
    super(JavaLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "JAVA";
  }

  @Override
  public String getDescription() {
    return "Java";
  }

  @Override
  public String getDefaultExtension() {
    return "java";
  }
}
