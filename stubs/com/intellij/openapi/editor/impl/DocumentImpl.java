// Stand-in for the IDE platform's DocumentImpl: a text to read and edit.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

/**
 * setText keeps the interface default, which does nothing, unlike the platform's DocumentImpl,
 * which replaces the text.
 */
public class DocumentImpl implements Document {
  private final StringBuilder myText;

  public DocumentImpl(@NotNull CharSequence text) { myText = new StringBuilder(text); }

  @Override
  public String getText() { return myText.toString(); }

  @Override
  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) { myText.replace(startOffset, endOffset, s.toString()); }

  @Override
  public void insertString(int offset, @NotNull CharSequence s) { myText.insert(offset, s); }
}
