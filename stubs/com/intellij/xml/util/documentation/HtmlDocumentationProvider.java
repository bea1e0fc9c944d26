// Stand-in for the IDE platform's HtmlDocumentationProvider: only what this project calls.
package com.intellij.xml.util.documentation;

import com.intellij.lang.documentation.DocumentationProvider;

public class HtmlDocumentationProvider implements DocumentationProvider {
  public HtmlDocumentationProvider(boolean useStyleDocumentation) {
  }
}
