/*
 * Keyword highlighter for ECMAScript 6 and later code; each visit it makes is inherited from
 * JSKeywordHighlighterVisitor.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;

import org.jetbrains.annotations.NotNull;

/**
 * The keyword highlighter of ECMAScript 6 and later.
 */
public class ES6KeywordHighlighterVisitor extends JSKeywordHighlighterVisitor {
  /**
   * Highlights go into this holder, which the superclass keeps in myHolder.
   */
  public ES6KeywordHighlighterVisitor(@NotNull HighlightInfoHolder holder) {
    super(holder);
  }
}
