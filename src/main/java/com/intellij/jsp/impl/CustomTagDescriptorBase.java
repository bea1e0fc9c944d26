package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlAttributeDescriptor;

/**
 * Descriptor of a custom tag of a tag library: a TLD tag or a tag file. Its content type is the tag's body-content:
 * 0 for empty, 101 for scriptless.
 */
public abstract class CustomTagDescriptorBase implements JspElementDescriptorEx {
  /** The tags that declare the tag's attributes: TLD attribute tags or a tag file's attribute directives. */
  protected abstract XmlTag[] getAttributeTags();

  /** The attributes the tag declares, each described by the meta data of its declaring tag. */
  @Override
  public XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context) {
    // Each attribute tag's meta data must be an XmlAttributeDescriptor or the cast fails; order
    // follows the tags.
    return ContainerUtil.map2Array(getAttributeTags(), XmlAttributeDescriptor.class, tag -> (XmlAttributeDescriptor)tag.getMetaData());
  }

  @Override
  public void resetClassloaderState() {
  }

  @Override
  public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attributeName) {
    for (XmlTag subTag : tag.getSubTags()) {
      // Only direct sub-tags count, matched by local name and an exact, case-sensitive name: a
      // jsp:attribute with name="value" supplies "value".
      if ("attribute".equals(subTag.getLocalName()) && attributeName.equals(subTag.getAttributeValue("name"))) return true;
    }
    return false;
  }
}
