// Stand-in for the IDE platform's XmlTag: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Attributes default to none, and namespace to "". Descriptors, metadata lookups aside, are null,
 * so the lookups by name find nothing unless an implementation supplies attributes.
 */
public interface XmlTag extends XmlTagChild, PsiNamedElement, com.intellij.psi.meta.PsiMetaOwner {
  XmlTag[] EMPTY = new XmlTag[0];

  default String getNamespace() {
    return "";
  }

  default String getLocalName() {
    String name = getName();
    return name == null ? null : name.substring(name.indexOf(':') + 1);
  }

  default XmlElementDescriptor getDescriptor() {
    return null;
  }

  /** The meta data registered for the tag (a TLD tag's or attribute directive's descriptor), or null. */
  @Override
  default com.intellij.psi.meta.PsiMetaData getMetaData() {
    return com.intellij.psi.meta.MetaDataContributor.registered(this);
  }

  /** Written as {@code <tag/>}, with no body. */
  default boolean isEmpty() {
    // The platform counts only a tag closed as <tag/> as empty; here any tag with no children
    // counts, so <tag></tag> is empty too.
    return getValue().getChildren().length == 0;
  }

  default XmlTagValue getValue() {
    List<XmlTagChild> children = new ArrayList<>();
    for (var child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof XmlTagChild tagChild) children.add(tagChild);
    }
    XmlTagChild[] array = children.toArray(XmlTagChild.EMPTY_ARRAY);
    return () -> array;
  }

  default XmlTag[] getSubTags() {
    List<XmlTag> tags = new ArrayList<>();
    for (XmlTagChild child : getValue().getChildren()) {
      if (child instanceof XmlTag tag) tags.add(tag);
    }
    return tags.toArray(EMPTY);
  }

  default XmlAttribute[] getAttributes() {
    return new XmlAttribute[0];
  }

  /**
   * The namespace argument is ignored and attributes are matched on their full name, whereas the
   * platform looks the name up within the given namespace.
   */
  default XmlAttribute getAttribute(String name, String namespace) {
    for (XmlAttribute attribute : getAttributes()) if (name.equals(attribute.getName())) return attribute;
    return null;
  }

  default XmlAttribute getAttribute(String name) {
    return getAttribute(name, null);
  }

  default String getAttributeValue(String name) {
    XmlAttribute attribute = getAttribute(name, null);
    return attribute == null ? null : attribute.getValue();
  }

  /**
   * Editing calls throw here, unlike the platform, where they change the tag's tree.
   */
  default XmlAttribute setAttribute(String name, String value) {
    throw new UnsupportedOperationException();
  }

  default XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
    throw new UnsupportedOperationException();
  }

  default XmlTag addSubTag(XmlTag subTag, boolean first) {
    throw new UnsupportedOperationException();
  }

  @Override
  default void accept(com.intellij.psi.PsiElementVisitor visitor) {
    if (visitor instanceof com.intellij.psi.XmlElementVisitor xmlVisitor) xmlVisitor.visitXmlTag(this);
    else visitor.visitElement(this);
  }

  /** The namespaces the tag and its parents declare. */
  default Iterable<String> knownNamespaces() {
    return java.util.List.of();
  }

  default XmlTag[] findSubTags(String localName) {
    return findSubTags(localName, null);
  }

  /** The sub-tags of the local name (in the namespace where one is given). */
  default XmlTag[] findSubTags(String localName, String namespace) {
    List<XmlTag> tags = new ArrayList<>();
    for (XmlTag tag : getSubTags()) {
      if (localName.equals(tag.getLocalName()) && (namespace == null || namespace.equals(tag.getNamespace()))) tags.add(tag);
    }
    return tags.toArray(EMPTY);
  }

  default XmlTag findFirstSubTag(String name) {
    for (XmlTag tag : getSubTags()) {
      if (name.equals(tag.getName())) return tag;
    }
    return null;
  }

  default String getPrefixByNamespace(String namespace) {
    return null;
  }

  default String getNamespacePrefix() {
    String name = getName();
    int colon = name == null ? -1 : name.indexOf(':');
    return colon < 0 ? "" : name.substring(0, colon);
  }

  /** The namespace an xmlns attribute of this tag or a parent tag binds to the prefix, or "". */
  default String getNamespaceByPrefix(String prefix) {
    String value = getAttributeValue(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix);
    if (value != null) return value;
    return getParent() instanceof XmlTag parent ? parent.getNamespaceByPrefix(prefix) : "";
  }

  default com.intellij.xml.XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
    return null;
  }
}
