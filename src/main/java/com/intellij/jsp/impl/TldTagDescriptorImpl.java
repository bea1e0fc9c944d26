package com.intellij.jsp.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

/**
 * A tag of a TLD (a tag element with its name and handler class).
 */
public class TldTagDescriptorImpl extends CustomTagDescriptorBase implements TldTagDescriptor {
  private XmlTag myTag;

  public TldTagDescriptorImpl() {
  }

  public TldTagDescriptorImpl(XmlTag tag) {
    init(tag);
  }

  @Override
  public void init(PsiElement element) {
    myTag = (XmlTag)element;
  }

  @Override
  public String getName() {
    return getSubTagText(myTag, "name");
  }

  /** The class that handles the tag, or null. */
  public String getTagClass() {
    String tagClass = getSubTagText(myTag, "tag-class");
    // tag-class wins; tagclass, the older spelling, is read only when it is absent.
    return tagClass != null ? tagClass : getSubTagText(myTag, "tagclass");
  }

  /** The tag's body-content: 0 for empty, 101 for scriptless, any content else (JSP, tagdependent). */
  @Override
  public int getContentType() {
    String bodyContent = getSubTagText(myTag, "body-content");
    // bodycontent, the older spelling, is read only when body-content is absent.
    if (bodyContent == null) bodyContent = getSubTagText(myTag, "bodycontent");
    // The match is case-sensitive, and a missing value gives any content: "Empty", "JSP" and
    // absent all give CONTENT_TYPE_ANY.
    return "empty".equals(bodyContent) ? CONTENT_TYPE_EMPTY : "scriptless".equals(bodyContent) ? 101 : CONTENT_TYPE_ANY;
  }

  public PsiElement getDeclaration() {
    return myTag;
  }

  @Override
  protected XmlTag[] getAttributeTags() {
    // All attribute sub-tags, in text order.
    return myTag.findSubTags("attribute");
  }

  /** The trimmed text of the first sub-tag of the name, or null when there is none. */
  static String getSubTagText(XmlTag tag, String name) {
    XmlTag subTag = tag.findFirstSubTag(name);
    // A sub-tag that is present but empty gives "", not null.
    return subTag == null ? null : subTag.getValue().getTrimmedText();
  }
}
