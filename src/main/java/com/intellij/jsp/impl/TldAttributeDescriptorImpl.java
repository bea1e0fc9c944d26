package com.intellij.jsp.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;

/**
 * An attribute a tag accepts: an {@code <attribute>} of a TLD tag (its name in a {@code <name>} sub-tag), or an
 * attribute directive of a tag file (its name in the {@code name} attribute).
 */
public class TldAttributeDescriptorImpl implements XmlAttributeDescriptor {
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
    String name = TldTagDescriptorImpl.getSubTagText(myTag, "name");
    // The name sub-tag wins over the name attribute; null when the tag has neither.
    return name != null ? name : myTag.getAttributeValue("name");
  }
}
