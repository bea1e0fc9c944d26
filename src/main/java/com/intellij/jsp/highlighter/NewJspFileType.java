/*
 * Defines the JSP language's file type, named and described as JSP with jsp as its default
 * extension; the private constructor leaves INSTANCE as the only one.
 */
package com.intellij.jsp.highlighter;

import com.intellij.openapi.fileTypes.LanguageFileType;

/** The file type of JSP pages and tag files. */
public final class NewJspFileType extends LanguageFileType {
  public static final NewJspFileType INSTANCE = new NewJspFileType();

  private NewJspFileType() {
    super(com.intellij.lang.jsp.NewJspLanguage.getInstance());
  }

  @Override
  public String getDescription() { return "JSP"; }

  @Override
  public String getDefaultExtension() { return "jsp"; }

  @Override
  public String getName() { return "JSP"; }
}
