// Stand-in for the IDE platform's Document: only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

public interface Document {
  String getText();

  default CharSequence getCharsSequence() {
    return getText();
  }

  default int getTextLength() {
    return getText().length();
  }

  default @NotNull String getText(@NotNull TextRange range) {
    return range.substring(getText());
  }

  default void setText(CharSequence text) {
  }

  default void insertString(int offset, @NotNull CharSequence s) {
    throw new UnsupportedOperationException("read-only document");
  }

  default boolean isWritable() {
    return true;
  }
// Stand-in for the IDE platform's Document: only what this project calls; a text to edit.
package com.intellij.openapi.editor;

public class Document {
  private final StringBuilder myText;

  public Document(String text) { myText = new StringBuilder(text); }

  public String getText() { return myText.toString(); }

  public void replaceString(int startOffset, int endOffset, CharSequence s) { myText.replace(startOffset, endOffset, s.toString()); }
}
