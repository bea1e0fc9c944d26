// Stand-in for the IDE platform's EditorEx: only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

/**
 * The setters do nothing, getColorsScheme gives null where the platform's is never null, and
 * getComponent gives a new panel on each call.
 */
public interface EditorEx extends Editor {
  default void setVerticalScrollbarVisible(boolean visible) {
  }

  default void setHorizontalScrollbarVisible(boolean visible) {
  }

  default void setEmbeddedIntoDialogWrapper(boolean b) {
  }

  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }

  default com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme() {
    return null;
  }

  default void setHighlighter(com.intellij.openapi.editor.highlighter.EditorHighlighter highlighter) {
  }

  default javax.swing.JComponent getComponent() {
    return new javax.swing.JPanel();
  }

  default void setContextMenuGroupId(String groupId) {
  }

  default javax.swing.JComponent getPermanentHeaderComponent() {
    return null;
  }

  default void setPermanentHeaderComponent(javax.swing.JComponent header) {
  }

  default void setBackgroundColor(java.awt.Color color) {
  }
}
