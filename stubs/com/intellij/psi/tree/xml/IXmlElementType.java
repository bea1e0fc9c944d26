// Stand-in for the IDE platform's IXmlElementType: only what this project calls.
package com.intellij.psi.tree.xml;

import com.intellij.psi.tree.IElementType;

public class IXmlElementType extends IElementType {
  public IXmlElementType(String debugName) {
    super(debugName, com.intellij.lang.xml.XMLLanguage.INSTANCE);
  }
}
