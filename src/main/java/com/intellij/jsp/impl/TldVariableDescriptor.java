package com.intellij.jsp.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlTag;

/**
 * A scripting variable a tag declares: a {@code <variable>} of a TLD tag (named by {@code <name-given>}), or a
 * variable directive of a tag file (named by its {@code name-given} attribute).
 */
public class TldVariableDescriptor implements PsiMetaData {
  private XmlTag myTag;

  @Override
  public void init(PsiElement element) {
    myTag = (XmlTag)element;
  }

  @Override
  public PsiElement getDeclaration() {
    return myTag;
  }

  @Override
  public String getName() {
    String name = TldTagDescriptorImpl.getSubTagText(myTag, "name-given");
    // The name-given sub-tag wins over the attribute; null when the tag has neither.
    return name != null ? name : myTag.getAttributeValue("name-given");
  }
}
