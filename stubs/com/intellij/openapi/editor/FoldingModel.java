// Stand-in for the IDE platform's FoldingModel: only what this project calls.
package com.intellij.openapi.editor;

public interface FoldingModel {
  /**
   * Always null here; the platform adds the region.
   */
  default FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
    return null;
  }

  default void runBatchFoldingOperation(Runnable operation) {
    operation.run();
  }

  default FoldRegion[] getAllFoldRegions() {
    return new FoldRegion[0];
  }
}
