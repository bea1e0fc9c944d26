// Stand-in for the IDE platform's FileTemplate: only what this project calls.
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
  String getName();

  /** The template's text; empty under this stand-in. */
  default String getText() { return ""; }
}
