// Stand-in for the IDE platform's XmlElementVisitor: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

public abstract class XmlElementVisitor extends PsiElementVisitor {
  public void visitXmlFile(XmlFile file) {
    visitFile(file);
  }

  public void visitXmlTag(XmlTag tag) {
    visitElement(tag);
  }

  public void visitXmlText(XmlText text) {
    visitElement(text);
  }

  public void visitXmlAttribute(XmlAttribute attribute) {
    visitElement(attribute);
  }

  public void visitXmlAttributeValue(com.intellij.psi.xml.XmlAttributeValue value) {
    visitElement(value);
  }
}
