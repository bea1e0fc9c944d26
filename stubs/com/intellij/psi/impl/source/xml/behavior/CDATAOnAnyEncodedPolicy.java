// Stand-in for the IDE platform's CDATAOnAnyEncodedPolicy: only what this project calls.
package com.intellij.psi.impl.source.xml.behavior;

import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.util.CharTable;

public final class CDATAOnAnyEncodedPolicy {
  private CDATAOnAnyEncodedPolicy() {
  }

  /** A holder whose one child is a CDATA section of the text. */
  public static FileElement createCDATAElement(PsiManager manager, CharTable charTable, String text) {
    FileElement holder = new FileElement(XmlElementType.XML_CDATA);
    holder.rawAddChildren(new com.intellij.psi.impl.source.tree.LeafPsiElement(XmlElementType.XML_CDATA, "<![CDATA[" + text + "]]>"));
    return holder;
  }
}
