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
}
