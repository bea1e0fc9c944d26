// Stand-in for the IDE platform's TemplateManagerImpl: only what this project calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.openapi.editor.Editor;

public final class TemplateManagerImpl {
  private TemplateManagerImpl() {
  }

  /** The live template running in the editor; no templates run here, so none. */
  public static TemplateState getTemplateState(Editor editor) {
    return null;
  }
}
