// Stand-in for the IDE platform's PrioritizedLookupElement: only what this project calls; an element with its rank.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
  private final T myDelegate;
  private final double myPriority;

  private PrioritizedLookupElement(@NotNull T delegate, double priority) {
    myDelegate = delegate;
    myPriority = priority;
  }

  public static @NotNull LookupElement withPriority(@NotNull LookupElement element, double priority) {
    return new PrioritizedLookupElement<>(element, priority);
  }

  public @NotNull T getDelegate() {
    return myDelegate;
  }

  public double getPriority() {
    return myPriority;
  }

  /**
   * Only this is forwarded: handleInsert stays empty, whereas the platform's decorator passes
   * insertion to the delegate.
   */
  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }
}
