/*
 * Registers JavaScript files under the base JavaScript language, with the fixed id "JavaScript",
 * default extension js and a description read from JavaScriptBundle.
 */
package com.intellij.lang.javascript;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The file type of JavaScript files; there is one instance.
 */
public final class JavaScriptFileType extends LanguageFileType {
  public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

  private JavaScriptFileType() {
    super(JavascriptLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    // The name is a fixed id that is not localized; only the description text goes through the
    // bundle.
    return "JavaScript";
  }

  @NotNull
  @Override
  public String getDescription() {
    return JavaScriptBundle.message("filetype.javascript.description");
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "js";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.JavaScript;
  }
}
