// Stand-in for the IDE platform's CompletionResultSet: only what this project calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

public class CompletionResultSet {
  private final Consumer<? super LookupElement> myConsumer;

  /** A result set that hands each element to the consumer, as the lookup would show it. */
  public CompletionResultSet(@NotNull Consumer<? super LookupElement> consumer) {
    myConsumer = consumer;
  }

  /**
   * Every element is passed on, with no prefix matching, unlike the platform's set.
   */
  public void addElement(@NotNull LookupElement element) {
    myConsumer.accept(element);
  }
}
