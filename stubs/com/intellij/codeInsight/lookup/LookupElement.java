// Stand-in for the IDE platform's LookupElement: only what this project calls.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

  public abstract String getLookupString();

  public void handleInsert(@org.jetbrains.annotations.NotNull com.intellij.codeInsight.completion.InsertionContext context) {
  }
}
