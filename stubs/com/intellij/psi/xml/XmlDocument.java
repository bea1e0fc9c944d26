// Stand-in for the IDE platform's XmlDocument: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.meta.PsiMetaData;

public interface XmlDocument extends XmlElement {
  /** What the document describes (a tag library, a schema), or null. */
  default PsiMetaData getMetaData() {
    return null;
  }

  /**
   * Null here unless overridden; the platform gives the document's root tag.
   */
  default XmlTag getRootTag() {
    return null;
  }
}
