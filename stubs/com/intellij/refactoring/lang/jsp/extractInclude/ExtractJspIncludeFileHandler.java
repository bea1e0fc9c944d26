// Stand-in for the JSP plug-in's ExtractJspIncludeFileHandler: only what this project calls.
package com.intellij.refactoring.lang.jsp.extractInclude;

import com.intellij.psi.xml.XmlTagChild;

public class ExtractJspIncludeFileHandler {
  public static String getNewFileText(XmlTagChild first, XmlTagChild last, String text) {
    return text;
  }
}
