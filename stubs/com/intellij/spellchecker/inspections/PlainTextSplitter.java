// Stand-in for the spellchecker plug-in's PlainTextSplitter: only what this project calls.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

/** Splits text into words: runs of letters, a run broken where a lower-case letter is followed by an upper-case one. */
public class PlainTextSplitter {
  private static final PlainTextSplitter INSTANCE = new PlainTextSplitter();

  public static PlainTextSplitter getInstance() {
    return INSTANCE;
  }

  public void split(String text, TextRange range, Consumer<TextRange> consumer) {
    int start = -1;
    for (int i = range.getStartOffset(); i <= range.getEndOffset(); i++) {
      boolean letter = i < range.getEndOffset() && Character.isLetter(text.charAt(i));
      boolean wordBreak = letter && start >= 0 && Character.isUpperCase(text.charAt(i)) && Character.isLowerCase(text.charAt(i - 1));
      if (start >= 0 && (!letter || wordBreak)) {
        consumer.accept(new TextRange(start, i));
        start = -1;
      }
      if (letter && start < 0) start = i;
    }
  }
}
