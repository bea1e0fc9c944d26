// Stand-in for the IDE platform's CompletionService: only what this project calls.
package com.intellij.codeInsight.completion;

public class CompletionService {
  private static final CompletionService INSTANCE = new CompletionService();

  public static CompletionService getCompletionService() {
    return INSTANCE;
  }

  /** The completion now running; none runs here. */
  public Object getCurrentCompletion() {
    return null;
  }
}
