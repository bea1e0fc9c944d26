// Stand-in for the IDE platform's EditorFactoryListener: only what this project calls.
package com.intellij.openapi.editor.event;

public interface EditorFactoryListener {
  default void editorCreated(EditorFactoryEvent event) {
  }
}
