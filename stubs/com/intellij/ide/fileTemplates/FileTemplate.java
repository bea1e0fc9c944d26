// Stand-in for the IDE platform's FileTemplate: only what this project calls.
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
  String getName();

  /** The template's text; empty under this stand-in. */
  default String getText() { return ""; }

  /** The template's text with the value of each attribute put in place of its ${NAME}. */
  default String getText(java.util.Properties attributes) throws java.io.IOException {
    String text = getText();
    for (String name : attributes.stringPropertyNames()) text = text.replace("${" + name + "}", attributes.getProperty(name));
    return text;
  }
}
