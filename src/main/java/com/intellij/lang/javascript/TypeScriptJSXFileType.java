/*
 * Registers TSX files under the same TYPESCRIPT language object as TypeScriptFileType; the two
 * types differ only in name, description key and default extension.
 */
package com.intellij.lang.javascript;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The file type of TypeScript files with JSX (.tsx); there is one instance.
 */
public final class TypeScriptJSXFileType extends LanguageFileType {
  public static final TypeScriptJSXFileType INSTANCE = new TypeScriptJSXFileType();

  private TypeScriptJSXFileType() {
    super(JavaScriptSupportLoader.TYPESCRIPT);
  }

  @NotNull
  @Override
  public String getName() {
    // Must differ from "TypeScript": both types share a language, so the name is what tells them
    // apart.
    return "TypeScript JSX";
  }

  @NotNull
  @Override
  public String getDescription() {
    return JavaScriptBundle.message("filetype.typescript.jsx.description");
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "tsx";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.JavaScript;
  }
}
