// Stand-in for the IDE platform's XmlUtil: only what this project calls.
package com.intellij.xml.util;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTagChild;

public class XmlUtil {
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
