// Stand-in for the IDE platform's XmlStringUtil: only what this project calls.
package com.intellij.xml.util;

public final class XmlStringUtil {
  private XmlStringUtil() {
  }

  public static String wrapInHtml(Object text) {
    return "<html>" + text + "</html>";
  }
}
