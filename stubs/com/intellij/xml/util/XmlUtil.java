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
