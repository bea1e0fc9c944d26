// Stand-in for the IDE platform's XML file PSI: only what this project calls. The text is read into tags, attributes
// and texts with their offsets (comments, processing instructions and declarations are skipped; no entities). A tag's
// content is written by adding a sub-tag or setting its text: the file's text changes, the tree follows, the file is saved.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.*;

import java.util.ArrayList;
import java.util.List;

public final class XmlFileImpl extends com.intellij.openapi.util.UserDataHolderBase implements XmlFile {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private String myText;
  private final Tag myRoot;
  private int myPos;

  public XmlFileImpl(PsiManager manager, VirtualFile file, String text) {
    myManager = manager;
    myFile = file;
    myText = text;
    Tag document = new Tag(this, "");
    parseContent(document);
    myRoot = document.myChildren.stream().filter(Tag.class::isInstance).map(Tag.class::cast).findFirst().orElse(null);
    if (myRoot != null) myRoot.myParent = this;
  }

  private void parseContent(Tag parent) {
    while (myPos < myText.length()) {
      // Any closing tag ends the current content, whatever its name, whereas the platform's parser
      // matches the names and marks a mismatch as an error.
      if (myText.startsWith("</", myPos)) return;
      if (myText.startsWith("<!--", myPos)) skipPast("-->");
      else if (myText.startsWith("<?", myPos)) skipPast("?>");
      else if (myText.startsWith("<![CDATA[", myPos)) addText(parent, myPos, skipPast("]]>"));
      else if (myText.startsWith("<!", myPos)) skipPast(">");
      else if (myText.charAt(myPos) == '<') parseTag(parent);
      else {
        int start = myPos;
        while (myPos < myText.length() && myText.charAt(myPos) != '<') myPos++;
        addText(parent, start, myPos);
      }
    }
  }

  private int skipPast(String end) {
    int index = myText.indexOf(end, myPos);
    myPos = index < 0 ? myText.length() : index + end.length();
    return myPos;
  }

  private void addText(Tag parent, int start, int end) {
    Text text = new Text(parent);
    text.setRange(start, end);
    parent.myChildren.add(text);
  }

  private void parseTag(Tag parent) {
    int start = myPos++;
    Tag tag = new Tag(parent, name());
    parent.myChildren.add(tag);
    while (myPos < myText.length()) {
      skipSpaces();
      if (myText.startsWith("/>", myPos)) {
        tag.setRange(start, myPos += 2);
        return;
      }
      if (myPos >= myText.length() || myText.charAt(myPos) == '>') break;
      int attributeStart = myPos;
      Attribute attribute = new Attribute(tag, name());
      skipSpaces();
      if (myPos < myText.length() && myText.charAt(myPos) == '=') {
        myPos++;
        skipSpaces();
        char quote = myPos < myText.length() ? myText.charAt(myPos) : '"';
        int valueStart = myPos;
        myPos = Math.max(myText.indexOf(quote, myPos + 1), myPos) + 1;
        attribute.myValue = new Node(attribute);
        attribute.myValue.setRange(valueStart, Math.min(myPos, myText.length()));
      }
      attribute.setRange(attributeStart, Math.min(myPos, myText.length()));
      if (attribute.myName.isEmpty()) myPos++;
      else tag.myAttributes.add(attribute);
    }
    tag.myContentStart = ++myPos;
    parseContent(tag);
    tag.myContentEnd = myPos;
    if (myText.startsWith("</", myPos)) skipPast(">");
    tag.setRange(start, Math.min(myPos, myText.length()));
  }

  private String name() {
    int start = myPos;
    while (myPos < myText.length() && !Character.isWhitespace(myText.charAt(myPos)) && "=/>".indexOf(myText.charAt(myPos)) < 0) myPos++;
    return myText.substring(start, myPos);
  }

  private void skipSpaces() {
    while (myPos < myText.length() && Character.isWhitespace(myText.charAt(myPos))) myPos++;
  }

  /** Writes the text in place of the tag's content from the offset on, reads it into the tag's children, saves the file. */
  private void write(Tag tag, int from, String text) {
    int end = tag.myContentEnd;
    tag.myChildren.removeIf(child -> child.myStart >= from);
    shift(myRoot, end, text.length() - (end - from));
    myText = myText.substring(0, from) + text + myText.substring(end);
    myPos = from;
    parseContent(tag);
    try {
      // Each write saves the whole text to disk at once, whereas platform PSI edits change the
      // document, which is saved later.
      if (myFile != null) com.intellij.openapi.vfs.VfsUtil.saveText(myFile, myText);
    }
    catch (java.io.IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }

  private static void shift(Node node, int at, int by) {
    if (node.myStart >= at) node.myStart += by;
    if (node.myEnd > at) node.myEnd += by;
    if (node instanceof Attribute attribute && attribute.myValue != null) shift(attribute.myValue, at, by);
    if (!(node instanceof Tag tag)) return;
    if (tag.myContentStart > at) tag.myContentStart += by;
    if (tag.myContentEnd >= at) tag.myContentEnd += by;
    for (Node child : tag.myAttributes) shift(child, at, by);
    for (Node child : tag.myChildren) shift(child, at, by);
  }

  @Override public XmlTag getRootTag() { return myRoot; }
  /**
   * This gives a new document object on each call, whereas the platform keeps one document element
   * per file.
   */
  @Override public XmlDocument getDocument() { return new XmlDocument() {
    @Override public XmlTag getRootTag() { return myRoot; }

    /** The host's part: the meta data a metaDataContributor of plugin.xml registers for a filter that accepts the document. */
    @Override public com.intellij.psi.meta.PsiMetaData getMetaData() {
      return com.intellij.psi.meta.MetaDataContributor.registered(this);
    }

    @Override public PsiFile getContainingFile() { return XmlFileImpl.this; }
  }; }
  @Override public PsiElement getFirstChild() { return myRoot; }
  @Override public String getText() { return myText; }
  /**
   * A file made from text alone reports dummy.xml here, whereas the platform's file keeps the name
   * it was created with.
   */
  @Override public String getName() { return myFile == null ? "dummy.xml" : myFile.getName(); }
  @Override public VirtualFile getVirtualFile() { return myFile; }
  @Override public PsiManager getManager() { return myManager; }
  @Override public TextRange getTextRange() { return new TextRange(0, myText.length()); }

  private class Node implements XmlElement {
    PsiElement myParent;
    int myStart;
    int myEnd;

    Node(PsiElement parent) { myParent = parent; }

    void setRange(int start, int end) { myStart = start; myEnd = end; }

    @Override public PsiElement getParent() { return myParent; }
    @Override public PsiFile getContainingFile() { return XmlFileImpl.this; }
    @Override public PsiManager getManager() { return myManager; }
    @Override public TextRange getTextRange() { return new TextRange(myStart, myEnd); }
    @Override public int getTextOffset() { return myStart; }
    @Override public String getText() { return myText.substring(myStart, myEnd); }

    @Override public PsiElement getNextSibling() {
      if (!(myParent instanceof Tag tag)) return null;
      int index = tag.myChildren.indexOf(this);
      return index < 0 || index + 1 >= tag.myChildren.size() ? null : tag.myChildren.get(index + 1);
    }
  }

  private final class Tag extends Node implements XmlTag {
    final String myName;
    final List<Attribute> myAttributes = new ArrayList<>();
    final List<Node> myChildren = new ArrayList<>();
    int myContentStart = -1;
    int myContentEnd = -1;

    Tag(PsiElement parent, String name) { super(parent); myName = name; }

    /** A tag of a file of its own, to be added with addSubTag. */
    @Override public XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
      // The namespace and enforceNamespacesDeep are ignored here, so no xmlns is written, whereas
      // the platform can declare the namespace on the new tag.
      return new XmlFileImpl(myManager, null, "<" + localName + ">" + (bodyText == null ? "" : bodyText) + "</" + localName + ">").getRootTag();
    }

    /** The tag's text written as the last sub-tag (not first: the stand-in only appends). */
    @Override public XmlTag addSubTag(XmlTag subTag, boolean first) {
      int index = myChildren.size();
      write(this, myContentEnd, subTag.getText());
      return (XmlTag)myChildren.stream().skip(index).filter(Tag.class::isInstance).findFirst().orElseThrow();
    }

    @Override public XmlTagValue getValue() {
      XmlTagValue value = XmlTag.super.getValue();
      return new XmlTagValue() {
        @Override public XmlTagChild[] getChildren() { return value.getChildren(); }
        // The text goes in as written, markup included, whereas the platform's setText escapes it,
        // as its setEscapedText does not.
        @Override public void setText(String text) { write(Tag.this, myContentStart, text); }
      };
    }

    @Override public String getName() { return myName; }
    @Override public XmlAttribute[] getAttributes() { return myAttributes.toArray(new XmlAttribute[0]); }
    /**
     * This gives the first content node, whereas the platform's tag begins with its own start-tag
     * tokens.
     */
    @Override public PsiElement getFirstChild() { return myChildren.isEmpty() ? null : myChildren.get(0); }
    @Override public String getNamespace() { return getNamespaceByPrefix(getNamespacePrefix()); }
  }

  private final class Text extends Node implements XmlText {
    Text(PsiElement parent) { super(parent); }
  }

  private final class Attribute extends Node implements XmlAttribute {
    final String myName;
    Node myValue;

    Attribute(Tag parent, String name) { super(parent); myName = name; }

    @Override public String getName() { return myName; }
    @Override public XmlTag getParent() { return (XmlTag)myParent; }
    /**
     * No sibling follows an attribute here, whereas the platform gives the next attribute or the
     * whitespace between them.
     */
    @Override public PsiElement getNextSibling() { return null; }
    @Override public XmlAttributeValue getValueElement() {
      Node value = myValue;
      return value == null ? null : new XmlAttributeValue() {
        @Override public String getText() { return value.getText(); }
        @Override public PsiElement getParent() { return Attribute.this; }
        @Override public PsiFile getContainingFile() { return XmlFileImpl.this; }
        @Override public TextRange getTextRange() { return value.getTextRange(); }
      };
    }
  }
}
