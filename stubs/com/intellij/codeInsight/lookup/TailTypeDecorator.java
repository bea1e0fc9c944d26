// Stand-in for the IDE platform's TailTypeDecorator: only what this project calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;

public final class TailTypeDecorator {
  private TailTypeDecorator() {
  }

  /** The element, completed with the tail; there is no completion here, so the element as it is. */
  public static LookupElement withTail(LookupElement element, TailType type) {
    return element;
  }
}
