// Stand-in for the IDE platform's XmlUtil: only what this project calls.
package com.intellij.xml.util;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTagChild;

public class XmlUtil {
  public static final String JSP_URI = "http://java.sun.com/JSP/Page";
  public static final String XHTML_URI = "http://www.w3.org/1999/xhtml";

  public static final String[] FACELETS_URIS = {"http://java.sun.com/jsf/facelets", "http://xmlns.jcp.org/jsf/facelets", "jakarta.faces.facelets"};
  public static final String[] JSTL_FORMAT_URIS = {"http://java.sun.com/jstl/fmt", "http://java.sun.com/jsp/jstl/fmt",
    "http://java.sun.com/jstl/fmt_rt", "http://java.sun.com/jsp/jstl/fmt_rt", "jakarta.tags.fmt"};

  public static void registerXmlAttributeValueReferenceProvider(com.intellij.psi.PsiReferenceRegistrar registrar, String[] attributeNames,
                                                                com.intellij.psi.filters.ElementFilter elementFilter,
                                                                com.intellij.psi.PsiReferenceProvider provider) {
    registerXmlAttributeValueReferenceProvider(registrar, attributeNames, elementFilter, true, provider);
  }

  /** Registers the provider for values of attributes of the names (all names when null) that the filter (when given) accepts. */
  public static void registerXmlAttributeValueReferenceProvider(com.intellij.psi.PsiReferenceRegistrar registrar, String[] attributeNames,
                                                                com.intellij.psi.filters.ElementFilter elementFilter, boolean caseSensitive,
                                                                com.intellij.psi.PsiReferenceProvider provider) {
    com.intellij.patterns.ElementPattern<com.intellij.psi.xml.XmlAttributeValue> pattern =
      o -> o instanceof com.intellij.psi.xml.XmlAttributeValue value && value.getParent() instanceof com.intellij.psi.xml.XmlAttribute attribute &&
           hasName(attribute.getLocalName(), attributeNames, caseSensitive) && (elementFilter == null || elementFilter.isAcceptable(value, value));
    registrar.registerReferenceProvider(pattern, provider);
  }

  /** Registers the provider for tags of the local names (all names when null) that the filter (when given) accepts. */
  public static void registerXmlTagReferenceProvider(com.intellij.psi.PsiReferenceRegistrar registrar, String[] names,
                                                     com.intellij.psi.filters.ElementFilter elementFilter, boolean caseSensitive,
                                                     com.intellij.psi.PsiReferenceProvider provider) {
    com.intellij.patterns.ElementPattern<com.intellij.psi.xml.XmlTag> pattern =
      o -> o instanceof com.intellij.psi.xml.XmlTag tag && hasName(tag.getLocalName(), names, caseSensitive) &&
           (elementFilter == null || elementFilter.isAcceptable(tag, tag));
    registrar.registerReferenceProvider(pattern, provider);
  }

  private static boolean hasName(String name, String[] names, boolean caseSensitive) {
    if (names == null) return true;
    for (String candidate : names) {
      if (caseSensitive ? candidate.equals(name) : candidate.equalsIgnoreCase(name)) return true;
    }
    return false;
  }

  public static String findPrefixByQualifiedName(String name) {
    int colon = name.indexOf(':');
    return colon < 0 ? "" : name.substring(0, colon);
  }

  public static String findLocalNameByQualifiedName(String name) {
    return name.substring(name.indexOf(':') + 1);
  }

  /** Hands the XML elements under the element to the processor in document order (into tags only when deep); false when it stopped. */
  public static boolean processXmlElements(com.intellij.psi.PsiElement element, com.intellij.psi.search.PsiElementProcessor<? super com.intellij.psi.PsiElement> processor, boolean deep) {
    for (com.intellij.psi.PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof com.intellij.psi.xml.XmlElement && !processor.execute(child)) return false;
      if ((deep || !(child instanceof com.intellij.psi.xml.XmlTag)) && !processXmlElements(child, processor, deep)) return false;
    }
    return true;
  }

  /**
   * Always null here; the platform gives the tag children spanning the offsets.
   */
  public static Pair<XmlTagChild, XmlTagChild> findTagChildrenInRange(PsiFile file, int startOffset, int endOffset) {
    return null;
  }

  /**
   * Always null here; the platform looks the prefix up among the file's namespace declarations.
   */
  public static String findNamespacePrefixByURI(XmlFile file, String uri) {
    return null;
  }

  /** The file at the path relative to the directory of the base's file ("." and ".." step in place and up), or null. */
  public static PsiFile findRelativeFile(String uri, com.intellij.psi.PsiElement base) {
    PsiFile baseFile = base.getContainingFile();
    com.intellij.psi.PsiDirectory directory = baseFile == null ? null : baseFile.getOriginalFile().getContainingDirectory();
    if (directory == null || uri == null) return null;
    String[] segments = uri.split("/", -1);
    for (int i = 0; i < segments.length - 1 && directory != null; i++) {
      String segment = segments[i];
      if (segment.isEmpty() || ".".equals(segment)) continue;
      directory = "..".equals(segment) ? directory.getParentDirectory() : directory.findSubdirectory(segment);
    }
    return directory == null ? null : directory.findFile(segments[segments.length - 1]);
  }

  /** Whether the text holds a character that must be escaped in XML text. */
  public static boolean toCode(String str) {
    for (int i = 0; i < str.length(); i++) {
      if (toCode(str.charAt(i))) return true;
    }
    return false;
  }

  public static boolean toCode(char ch) {
    return "<&>\u00a0".indexOf(ch) >= 0;
  }
}
