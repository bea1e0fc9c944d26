package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;

import org.jetbrains.annotations.NotNull;

/**
 * Works out a file's cached data and writes it into the data object it was made with, which the caller owns.
 */
public class JSFileCachedDataEvaluator {
  /**
   * The reference is kept as given, so what the evaluator writes shows up in the caller's object.
   */
  @NotNull protected final JSFileCachedData myCachedData;

  public JSFileCachedDataEvaluator(@NotNull JSFileCachedData outCachedData) {
    myCachedData = outCachedData;
  }
}
