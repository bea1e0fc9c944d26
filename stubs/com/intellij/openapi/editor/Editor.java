// Stand-in for the IDE platform's Editor: only what this project calls.
package com.intellij.openapi.editor;

public interface Editor {
  Document getDocument();

  default EditorSettings getSettings() {
    return new EditorSettings() {
    };
  }
}
