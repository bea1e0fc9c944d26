/*
 * Ties the CSS language to the "css" extension under the name "CSS" through one shared instance.
 */
package com.intellij.psi.css;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

/**
 * The file type of .css files.
 */
public final class CssFileType extends LanguageFileType {
  public static final CssFileType INSTANCE = new CssFileType();

  /**
   * The private constructor leaves INSTANCE as the only object of this type.
   */
  private CssFileType() {
    super(CSSLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "CSS";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Cascading style sheet";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "css";
  }
}
