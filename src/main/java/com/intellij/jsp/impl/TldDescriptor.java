package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.XmlNSDescriptor;

/**
 * What a tag library descriptor (TLD) declares: its tags, as an XML namespace, and its EL functions.
 */
public interface TldDescriptor extends XmlNSDescriptor {
  /** The URI the library declares, or null. */
  String getUri();

  /** The short name the library suggests as prefix, or null. */
  String getDefaultPrefix();

  /** The names of the EL functions the library declares. */
  String[] getFunctionNames();

  /**
   * The count of EL functions the library declares.
   */
  int getFunctionsCount();

  /** The EL function of the name, or null. */
  FunctionDescriptor getFunctionDescriptor(String name);

  /** The TLD file the library is declared in. */
  XmlFile getDeclarationFile();
}
