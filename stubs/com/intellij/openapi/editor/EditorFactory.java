// Stand-in for the IDE platform's EditorFactory: only what this project calls.
package com.intellij.openapi.editor;

public class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();

  public static EditorFactory getInstance() {
    return INSTANCE;
  }

  public Document createDocument(CharSequence text) {
    StringBuilder content = new StringBuilder(text);
    return new Document() {
      @Override
      public String getText() {
        return content.toString();
      }

      @Override
      public void setText(CharSequence newText) {
        content.setLength(0);
        content.append(newText);
      }
    };
  }

  /**
   * Listeners are only kept here and are never called, unlike the platform's.
   */
  private final java.util.List<com.intellij.openapi.editor.event.EditorFactoryListener> myListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Adds a listener of the editors made from now on, until the disposable is disposed. */
  public void addEditorFactoryListener(com.intellij.openapi.editor.event.EditorFactoryListener listener, com.intellij.openapi.Disposable parent) {
    myListeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> myListeners.remove(listener));
  }
}
