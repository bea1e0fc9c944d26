package com.intellij.jsp.impl;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlTag;

/**
 * An EL function that a tag library declares.
 */
public interface FunctionDescriptor extends PsiMetaData {
  /** The name the function is called by in EL, or null. */
  String getName();

  /** The function tag of the TLD. */
  XmlTag getDeclaration();
}
