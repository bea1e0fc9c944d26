// Stand-in for the IDE platform's ParenthesesInsertHandler: only what this project calls.
package com.intellij.codeInsight.completion.util;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

public abstract class ParenthesesInsertHandler<T extends LookupElement> implements InsertHandler<T> {
  public static final ParenthesesInsertHandler<LookupElement> WITH_PARAMETERS = new ParenthesesInsertHandler<>() {};
  public static final ParenthesesInsertHandler<LookupElement> NO_PARAMETERS = new ParenthesesInsertHandler<>() {};

  /** Puts "()" after the inserted item. */
  @Override
  public void handleInsert(InsertionContext context, T item) {
    // Moves no caret; the platform places it inside or after the parentheses.
    context.getDocument().insertString(context.getTailOffset(), "()");
  }
}
