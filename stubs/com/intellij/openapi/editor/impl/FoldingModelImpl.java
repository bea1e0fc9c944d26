// Stand-in for the IDE platform's FoldingModelImpl: fold regions kept in a list; overlapping ones are refused.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingModel;

import java.util.ArrayList;
import java.util.List;

public class FoldingModelImpl implements FoldingModel {
  private final List<FoldRegion> myRegions = new ArrayList<>();

  @Override
  public FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
    if (startOffset >= endOffset) return null;
    for (FoldRegion region : myRegions) {
      // Nested regions are refused too: with 0 to 10 held, adding 2 to 5 gives null because 0 < 5
      // and 2 < 10, whereas the platform allows nesting.
      if (region.getStartOffset() < endOffset && startOffset < region.getEndOffset()) return null;
    }
    FoldRegion region = new FoldRegion(startOffset, endOffset, placeholderText);
    myRegions.add(region);
    return region;
  }

  @Override
  public FoldRegion[] getAllFoldRegions() {
    return myRegions.toArray(new FoldRegion[0]);
  }
}
