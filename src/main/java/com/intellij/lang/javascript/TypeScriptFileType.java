/*
 * Registers TypeScript files under the TYPESCRIPT dialect from JavaScriptSupportLoader, with id
 * "TypeScript", default extension ts and the JavaScript file icon.
 */
package com.intellij.lang.javascript;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The file type of TypeScript files (.ts, .d.ts); there is one instance.
 */
public final class TypeScriptFileType extends LanguageFileType {
  public static final TypeScriptFileType INSTANCE = new TypeScriptFileType();

  private TypeScriptFileType() {
    super(JavaScriptSupportLoader.TYPESCRIPT);
  }

  @NotNull
  @Override
  public String getName() {
    return "TypeScript";
  }

  @NotNull
  @Override
  public String getDescription() {
    // The description key differs from those of the JavaScript and TSX types, so each file type
    // shows its own text.
    return JavaScriptBundle.message("filetype.typescript.description");
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "ts";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.JavaScript;
  }
}
