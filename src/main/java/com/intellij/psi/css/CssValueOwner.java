package com.intellij.psi.css;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element that has a value: a declaration or a media feature.
 */
public interface CssValueOwner extends CssElement {
  @Nullable
  CssTermList getValue();

  /** The value's range in the file; empty at the owner's end if it has none. */
  @NotNull
  default TextRange getValueTextRange() {
    CssTermList value = getValue();
    // With no value, the range is empty at the owner's end: an owner at 10..25 gives 25..25.
    if (value != null) return value.getTextRange();
    int end = getTextRange().getEndOffset();
    return TextRange.create(end, end);
  }

  /** The value's range in the file without its leading and trailing whitespace; empty at the owner's end if none. */
  @NotNull
  default TextRange getTrimmedValueTextRange() {
    CssTermList value = getValue();
    if (value == null) {
      int end = getTextRange().getEndOffset();
      return TextRange.create(end, end);
    }
    // The text "  red " at offset 40 gives start 2 and end 5, so 42..45. An all-whitespace value
    // gives an empty range at the value's end.
    String text = value.getText();
    int start = 0;
    int end = text.length();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
    int offset = value.getTextRange().getStartOffset();
    return TextRange.create(offset + start, offset + end);
  }
}
