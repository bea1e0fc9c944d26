package com.intellij.lang.javascript.validation;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.javascript.psi.JSElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Highlights the contextual keywords of JavaScript code into a highlight holder.
 */
public class JSKeywordHighlighterVisitor extends JSElementVisitor {
  @NotNull protected final HighlightInfoHolder myHolder;

  /**
   * The holder belongs to the caller; highlights are written into it.
   */
  public JSKeywordHighlighterVisitor(@NotNull HighlightInfoHolder holder) {
    myHolder = holder;
  }
}
