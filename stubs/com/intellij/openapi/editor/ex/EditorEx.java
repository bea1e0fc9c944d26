// Stand-in for the IDE platform's EditorEx: only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
  default void setVerticalScrollbarVisible(boolean visible) {
  }
}
