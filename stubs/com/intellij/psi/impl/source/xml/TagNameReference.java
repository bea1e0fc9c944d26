// Stand-in for the IDE platform's TagNameReference: only what this project calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlTag;

public class TagNameReference implements PsiReference {
  protected final boolean myStartTagFlag;
  private final ASTNode myNameElement;

  public TagNameReference(ASTNode nameElement, boolean startTagFlag) {
    myNameElement = nameElement;
    myStartTagFlag = startTagFlag;
  }

  @Override
  public PsiElement getElement() {
    ASTNode parent = myNameElement.getTreeParent();
    return parent == null ? myNameElement.getPsi() : parent.getPsi();
  }

  protected XmlTag getTagElement() {
    PsiElement element = getElement();
    return element instanceof XmlTag ? (XmlTag)element : null;
  }

  /** The declaration of the tag's descriptor, or null when the tag has no descriptor. */
  @Override
  public PsiElement resolve() {
    XmlTag tag = getTagElement();
    com.intellij.xml.XmlElementDescriptor descriptor = tag == null ? null : tag.getDescriptor();
    return descriptor == null ? null : descriptor.getDeclaration();
  }

  @Override
  public PsiElement handleElementRename(String newElementName) {
    // Renaming changes no text here and just returns the element, whereas the platform's reference
    // renames the tag.
    return getElement();
  }

  @Override
  public PsiElement bindToElement(PsiElement element) {
    return getElement();
  }
}
