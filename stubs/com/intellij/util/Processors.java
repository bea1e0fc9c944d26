// Stand-in for the IDE platform's Processors: only what this project calls.
package com.intellij.util;

import com.intellij.openapi.progress.ProgressManager;

import java.util.Collection;

public final class Processors {
  public static <T> Processor<T> cancelableCollectProcessor(Collection<T> collection) {
    return t -> {
      ProgressManager.checkCanceled();
      collection.add(t);
      return true;
    };
  }
}
