/*
 * Collects the href value elements of link tags by a depth-first walk from the document's root
 * tag, taking each tag before its sub-tags. It can optionally keep only the links whose rel lists
 * the stylesheet keyword.
 */
package com.intellij.psi.css.resolve.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What an (X)HTML document links to.
 */
public final class XhtmlFileInfo {
  private XhtmlFileInfo() {
  }

  /**
   * The href values of the document's link tags, in document order; with {@code stylesheetsOnly} only links whose
   * rel names a stylesheet.
   */
  @NotNull
  public static List<PsiElement> gatherLinks(@NotNull XmlFile file, boolean stylesheetsOnly) {
    List<PsiElement> result = new ArrayList<>();
    XmlTag root = file.getRootTag();
    // A file with no root tag yields an empty list.
    if (root != null) gatherLinks(root, stylesheetsOnly, result);
    return result;
  }

  private static void gatherLinks(XmlTag tag, boolean stylesheetsOnly, List<PsiElement> result) {
    // Matching uses the local name and ignores case, so a namespace prefix or upper-case LINK is
    // still recognised.
    if ("link".equalsIgnoreCase(tag.getLocalName()) && (!stylesheetsOnly || isStylesheetLink(tag))) {
      XmlAttribute href = tag.getAttribute("href", null);
      // A link with no href, or an href with no value, adds nothing, but its sub-tags are still
      // walked.
      XmlAttributeValue value = href == null ? null : href.getValueElement();
      if (value != null) result.add(value);
    }
    for (XmlTag subTag : tag.getSubTags()) gatherLinks(subTag, stylesheetsOnly, result);
  }

  private static boolean isStylesheetLink(XmlTag tag) {
    String rel = tag.getAttributeValue("rel");
    if (rel == null) return false;
    // rel is compared word by word, so "alternate stylesheet" matches and "stylesheets" does not.
    // Trimming first prevents split from producing an empty leading word.
    for (String kind : rel.trim().split("\\s+")) {
      if ("stylesheet".equalsIgnoreCase(kind)) return true;
    }
    return false;
  }
}
