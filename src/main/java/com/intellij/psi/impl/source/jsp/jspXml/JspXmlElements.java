package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.jsp.JspManager;
import com.intellij.jsp.source.JspTagNameReference;
import com.intellij.lang.ASTNode;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.*;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

/**
 * The PSI of a JSP page's tree: its document and root tag, directives and action or custom tags with their
 * attributes, template text and scripting elements.
 */
public final class JspXmlElements {
  /**
   * Tag names may be lexed as either token type; getName takes the first of them.
   */
  private static final TokenSet NAMES = TokenSet.create(XmlTokenType.XML_TAG_NAME, XmlTokenType.XML_NAME);

  private JspXmlElements() {
  }

  public static class Tag extends ASTWrapperPsiElement implements JspXmlTagBase {
    public Tag(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      ASTNode name = getNode().findChildByType(NAMES);
      // A tag without a name token reports "", never null.
      return name == null ? "" : name.getText();
    }

    @Override
    public XmlAttribute[] getAttributes() {
      return findChildrenByClass(XmlAttribute.class);
    }

    /** The start and end tag names refer to the tag (a directive and the page's root tag have no tag name). */
    @Override
    public PsiReference[] getReferences() {
      // Only XML_TAG_NAME tokens count, so a tag with start and end tags yields two references.
      ASTNode[] names = getNode().getChildren(TokenSet.create(XmlTokenType.XML_TAG_NAME));
      PsiReference[] references = new PsiReference[names.length];
      // The flag marks the first name, that of the start tag.
      for (int i = 0; i < names.length; i++) references[i] = new JspTagNameReference(names[i], i == 0);
      return references;
    }

    /** As the platform's tags do, a tag added before the end of the start tag goes first in the body. */
    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
      ASTNode end = getNode().findChildByType(XmlTokenType.XML_TAG_END);
      // For a tag added with an anchor: walking on from the anchor reaches the start tag's end
      // only when the anchor lies within the start tag.
      for (ASTNode node = anchor == null || !(element instanceof XmlTag) ? null : anchor.getNode(); node != null; node = node.getTreeNext()) {
        // The tag goes right after the start tag's end, first in the body.
        if (node == end) return addAfter(element, end.getPsi());
      }
      return super.addBefore(element, anchor);
    }

    /** Replaces the attribute of that name, else adds the attribute after the tag's name and attributes. */
    @Override
    public XmlAttribute setAttribute(String name, String value) {
      String text = "<x:x " + name + "=\"" + value + "\"/>";
      // The attribute is made by parsing a throwaway page, so it has the tokens and whitespace the
      // parser gives; the custom tag is the first sub-tag of that page's root.
      PsiFile dummy = PsiFileFactory.getInstance(getProject()).createFileFromText("dummy.jsp", NewJspLanguage.getInstance(), text);
      XmlAttribute attribute = ((JspFile)dummy).getRootTag().getSubTags()[0].getAttributes()[0];
      XmlAttribute[] attributes = getAttributes();
      for (XmlAttribute old : attributes) {
        // Only the first attribute of that name is replaced; names are matched with regard to
        // case.
        if (name.equals(old.getName())) return (XmlAttribute)old.replace(attribute);
      }
      // The range starts at the node before the attribute, so the separating whitespace comes
      // along; the anchor is the last attribute, else the name token.
      PsiElement first = addRangeAfter(attribute.getPrevSibling(), attribute,
                    attributes.length > 0 ? attributes[attributes.length - 1] : getNode().findChildByType(NAMES).getPsi());
      // addRangeAfter returns the first node added, the whitespace, so the attribute is its next
      // sibling.
      return (XmlAttribute)first.getNextSibling();
    }

    @Override
    public String getNamespace() {
      return getNamespaceByPrefix(getNamespacePrefix());
    }

    /**
     * The URI of the tag library the page's taglib directive binds to the prefix ("urn:jsptagdir:" and the folder
     * for a tagdir); the JSP namespace for jsp:; else the namespace an xmlns attribute binds to it.
     */
    @Override
    public String getNamespaceByPrefix(String prefix) {
      if (getContainingFile() instanceof JspFile page) {
        // a taglib directive is a directive in both syntaxes; asking tags for their kind would ask for namespaces
        for (JspDirective taglib : PsiTreeUtil.findChildrenOfType(page, JspDirective.class)) {
          // The first taglib directive in tree order with that prefix wins; the prefix is matched
          // with regard to case.
          if ("taglib".equals(taglib.getName()) && prefix.equals(taglib.getAttributeValue("prefix"))) {
            String tagdir = taglib.getAttributeValue("tagdir");
            // tagdir wins over uri. A directive with neither gives null, with no fallback to the
            // lookups below.
            return tagdir != null ? "urn:jsptagdir:" + tagdir : taglib.getAttributeValue("uri");
          }
        }
      }
      // Checked only after the taglib directives, so a taglib declaring the prefix "jsp" comes
      // first.
      return prefix.equals("jsp") ? "http://java.sun.com/JSP/Page" : JspXmlTagBase.super.getNamespaceByPrefix(prefix);
    }

    /** The descriptor the tag library of the tag's namespace gives the tag, or null. */
    @Override
    public XmlElementDescriptor getDescriptor() {
      // Not strict; null when no tag library is found for the namespace.
      XmlNSDescriptor library = getNSDescriptor(getNamespace(), false);
      return library == null ? null : library.getElementDescriptor(this);
    }

    /** What the TLD the JSP manager finds for the namespace describes, or null. */
    @Override
    public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
      // The namespace goes to the JSP manager as a URI, "urn:jsptagdir:" forms too; outside a JSP
      // file there is none.
      XmlFile tld = getContainingFile() instanceof JspFile page ? JspManager.getInstance(getProject()).getTldFileByUri(namespace, page) : null;
      // Null when the TLD's metadata is not a namespace descriptor.
      return tld != null && tld.getDocument().getMetaData() instanceof XmlNSDescriptor library ? library : null;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
      // Dispatches through the interface's default accept, not ASTWrapperPsiElement's.
      JspXmlTagBase.super.accept(visitor);
    }
  }

  public static final class Directive extends Tag implements JspDirective {
    public Directive(ASTNode node) {
      super(node);
    }

    /** Directives are in the JSP namespace. */
    @Override
    public String getNamespace() {
      // Fixed, whatever the prefix or the page's taglibs.
      return "http://java.sun.com/JSP/Page";
    }
  }

  public static final class RootTag extends Tag implements JspXmlRootTag {
    public RootTag(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // Fixed, whatever the text of the tag.
      return "jsp:root";
    }
  }

  public static final class Document extends ASTWrapperPsiElement implements XmlDocument {
    public Document(ASTNode node) {
      super(node);
    }

    @Override
    public XmlTag getRootTag() {
      // The first tag child; null when there is none.
      return findChildByClass(XmlTag.class);
    }
  }

  public static final class Attribute extends ASTWrapperPsiElement implements XmlAttribute {
    public Attribute(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // The name is the text of the node's first child, so the node must start with the name
      // token.
      return getNode().getFirstChildNode().getText();
    }

    @Override
    public XmlAttributeValue getValueElement() {
      // Null for an attribute written without a value.
      return findChildByClass(XmlAttributeValue.class);
    }

    @Override
    public XmlTag getParent() {
      // The cast holds only while attributes are children of tags.
      return (XmlTag)super.getParent();
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
      XmlAttribute.super.accept(visitor);
    }
  }

  public static final class AttributeValue extends ASTWrapperPsiElement implements XmlAttributeValue {
    public AttributeValue(ASTNode node) {
      super(node);
    }

    /** The references of the providers registered for XML attribute values. */
    @Override
    public PsiReference[] getReferences() {
      return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }
  }

  public static final class Text extends ASTWrapperPsiElement implements XmlText {
    public Text(ASTNode node) {
      super(node);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
      // Dispatches through the interface's default accept, not ASTWrapperPsiElement's.
      XmlText.super.accept(visitor);
    }
  }

  /** A scriptlet, expression or declaration. */
  public static final class Scriptlet extends ASTWrapperPsiElement implements JspScriptlet {
    public Scriptlet(ASTNode node) {
      super(node);
    }
  }

  /** The PSI of a node of the page's tree. */
  public static PsiElement create(ASTNode node) {
    var type = node.getElementType();
    // The root tag, directive and document types are checked before the generic tag type.
    if (type == com.intellij.psi.jsp.BaseJspElementType.JSP_DOCUMENT) return new Document(node);
    if (type == com.intellij.psi.jsp.BaseJspElementType.JSP_ROOT_TAG) return new RootTag(node);
    if (type == com.intellij.psi.jsp.BaseJspElementType.JSP_DIRECTIVE) return new Directive(node);
    if (type == XmlElementType.XML_ATTRIBUTE) return new Attribute(node);
    if (type == XmlElementType.XML_ATTRIBUTE_VALUE) return new AttributeValue(node);
    if (type == XmlElementType.XML_TEXT) return new Text(node);
    // Scriptlets, expressions and declarations share one PSI class.
    if (type == com.intellij.psi.jsp.BaseJspElementType.JSP_SCRIPTLET || type == com.intellij.psi.jsp.BaseJspElementType.JSP_EXPRESSION
        || type == com.intellij.psi.jsp.BaseJspElementType.JSP_DECLARATION) {
      return new Scriptlet(node);
    }
    // A type not listed gets a plain wrapper with no XML interface.
    return type == com.intellij.lang.jsp.JspParserDefinition.JSP_TAG ? new Tag(node) : new ASTWrapperPsiElement(node);
  }
}
