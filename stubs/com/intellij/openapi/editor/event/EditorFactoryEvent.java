// Stand-in for the IDE platform's EditorFactoryEvent: only what this project calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

public class EditorFactoryEvent {
  private final Editor myEditor;

  public EditorFactoryEvent(Editor editor) {
    myEditor = editor;
  }

  public Editor getEditor() {
    return myEditor;
  }
}
