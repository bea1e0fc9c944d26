// Stand-in for the IDE platform's XmlText: only what this project calls.
package com.intellij.psi.xml;

public interface XmlText extends XmlTagChild {
  default String getValue() {
    // Raw text here; the platform decodes entity references.
    return getText();
  }

  @Override
  default void accept(com.intellij.psi.PsiElementVisitor visitor) {
    if (visitor instanceof com.intellij.psi.XmlElementVisitor xmlVisitor) xmlVisitor.visitXmlText(this);
    else visitor.visitElement(this);
  }
}
