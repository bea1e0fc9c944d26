// Stand-in for the IDE platform's XmlRecursiveElementVisitor: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.xml.XmlTag;

public class XmlRecursiveElementVisitor extends XmlElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }

  @Override
  public void visitXmlTag(XmlTag tag) {
    visitElement(tag);
  }
}
