// Stand-in for the IDE platform's XmlFile: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
  XmlFile[] EMPTY_ARRAY = new XmlFile[0];

  /**
   * Null here unless overridden; the platform gives the file's root tag.
   */
  default XmlTag getRootTag() {
    return null;
  }


  default XmlDocument getDocument() {
    return null;
  }
}
