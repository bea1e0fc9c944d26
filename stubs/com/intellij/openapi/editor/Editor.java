// Stand-in for the IDE platform's Editor: only what this project calls.
package com.intellij.openapi.editor;

public interface Editor {
  Editor[] EMPTY_ARRAY = new Editor[0];

  Document getDocument();

  /** The project the editor is open in; null for one of no project. */
  default com.intellij.openapi.project.Project getProject() {
    return null;
  }

  default boolean isDisposed() {
    return false;
  }

  /** The editor's user data; none is kept by this stand-in's default. */
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  /**
   * The platform's Editor always has a caret model; this default throws instead.
   */
  default CaretModel getCaretModel() {
    throw new UnsupportedOperationException("no caret");
  }

  default ScrollingModel getScrollingModel() {
    return new ScrollingModel() {};
  }

  default SelectionModel getSelectionModel() {
    throw new UnsupportedOperationException("no selection");
  }

  default boolean isViewer() {
    return false;
  }

  default FoldingModel getFoldingModel() {
    return new FoldingModel() {};
  }

  default EditorSettings getSettings() {
    return new EditorSettings() {
    };
  }

  default javax.swing.JComponent getComponent() {
    return new javax.swing.JPanel();
  }

  default javax.swing.JComponent getContentComponent() {
    return getComponent();
  }

  default void setHeaderComponent(javax.swing.JComponent header) {
  }

  default com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme() {
    return null;
  }
}
