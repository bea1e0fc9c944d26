package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.index.JSFileCachedDataEvaluator;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;

import org.jetbrains.annotations.NotNull;

/**
 * The cached data of a TypeScript file; it is worked out as for JavaScript.
 */
public class TypeScriptFileCachedDataEvaluator extends JSFileCachedDataEvaluator {
  /**
   * This adds nothing: every result is the JavaScript evaluator's, written into outCachedData.
   */
  public TypeScriptFileCachedDataEvaluator(@NotNull JSFileCachedData outCachedData) {
    super(outCachedData);
  }
}
