package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * Element types of a template's files.
 */
public interface FtlFileElementTypes {
  /** The content of the template data file (the HTML or XML around the directives). */
  IElementType TEMPLATE_DATA = new IElementType("FTL_TEMPLATE_DATA", FtlLanguage.INSTANCE);
}
