package com.intellij.jsp.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

/**
 * An EL function read from a function tag of a TLD: its name, class and signature.
 */
public class FunctionDescriptorImpl implements FunctionDescriptor {
  private XmlTag myTag;

  /**
   * Holds no tag until init is called.
   */
  public FunctionDescriptorImpl() {
  }

  public FunctionDescriptorImpl(XmlTag tag) {
    // Same as init, for a tag known up front.
    init(tag);
  }

  @Override
  public void init(PsiElement element) {
    myTag = (XmlTag)element;
  }

  @Override
  public String getName() {
    // Read from the tag on each call, so edits to the TLD show at once.
    return TldTagDescriptorImpl.getSubTagText(myTag, "name");
  }

  /** The class holding the static method, or null. */
  public String getFunctionClass() {
    return TldTagDescriptorImpl.getSubTagText(myTag, "function-class");
  }

  /** The Java signature of the static method, or null. */
  public String getFunctionSignature() {
    return TldTagDescriptorImpl.getSubTagText(myTag, "function-signature");
  }

  @Override
  public XmlTag getDeclaration() {
    return myTag;
  }
}
