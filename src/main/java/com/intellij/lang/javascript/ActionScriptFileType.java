/*
 * Registers ActionScript as a file type. A single shared instance is tied to the ECMAScript L4
 * language, named "ActionScript", given the default extension "as" and a localized description.
 */
package com.intellij.lang.javascript;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class ActionScriptFileType extends LanguageFileType {
  public static final LanguageFileType INSTANCE = new ActionScriptFileType();

  /**
   * The private constructor keeps INSTANCE as the only instance.
   */
  private ActionScriptFileType() {
    super(JavaScriptSupportLoader.ECMA_SCRIPT_L4);
  }

  @NotNull
  @Override
  public String getName() {
    return "ActionScript";
  }

  @NotNull
  @Override
  public String getDescription() {
    return JavaScriptBundle.message("filetype.actionscript.description");
  }

  @Override
  @NotNull
  public String getDefaultExtension() {
    return "as";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.AS;
  }
}
