// Stand-in for the IDE platform's XmlUtil: only what this project calls.
package com.intellij.xml.util;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTagChild;

public class XmlUtil {
  public static final String JSP_URI = "http://java.sun.com/JSP/Page";
  public static final String XHTML_URI = "http://www.w3.org/1999/xhtml";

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

  public static Pair<XmlTagChild, XmlTagChild> findTagChildrenInRange(PsiFile file, int startOffset, int endOffset) {
    return null;
  }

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
