// Stand-in for the IDE platform's XmlElementFactory: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

public final class XmlElementFactory {
  private static final XmlElementFactory INSTANCE = new XmlElementFactory();

  public static XmlElementFactory getInstance(Project project) {
    return INSTANCE;
  }

  /** A tag of the name the text starts with; the stand-in has no HTML schema, so the tag has no descriptor. */
  public XmlTag createHTMLTagFromText(String text) {
    String name = text.replaceFirst("^<([\\w-]+).*$", "$1");
    return () -> name;
  }
}
