// Stand-in for the IDE platform's FileEditor: only what this project calls.
package com.intellij.openapi.fileEditor;

/**
 * Defaults make every method optional here, while the platform's FileEditor leaves getComponent
 * and getName abstract.
 */
public interface FileEditor extends com.intellij.openapi.Disposable {
  default javax.swing.JComponent getComponent() {
    return null;
  }

  default javax.swing.JComponent getPreferredFocusedComponent() {
    return null;
  }

  default String getName() {
    return "";
  }

  default FileEditorState getState(FileEditorStateLevel level) {
    return null;
  }

  default void setState(FileEditorState state) {
  }

  default boolean isModified() {
    return false;
  }

  default boolean isValid() {
    return true;
  }

  default void selectNotify() {
  }

  default void deselectNotify() {
  }

  default void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
  }

  default void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
  }

  default com.intellij.codeHighlighting.BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  default FileEditorLocation getCurrentLocation() {
    return null;
  }

  @Override
  default void dispose() {
  }
}
