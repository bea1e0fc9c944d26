// Stand-in for the IDE platform's DefaultArrangementEntry: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import java.util.ArrayList;
import java.util.List;

public class DefaultArrangementEntry implements ArrangementEntry {
  private final List<ArrangementEntry> myChildren = new ArrayList<>();
  private final ArrangementEntry myParent;
  private final int myStartOffset;
  private final int myEndOffset;
  private final boolean myCanBeMatched;

  public DefaultArrangementEntry(ArrangementEntry parent, int startOffset, int endOffset, boolean canBeMatched) {
    myParent = parent;
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    myCanBeMatched = canBeMatched;
  }

  @Override
  public ArrangementEntry getParent() {
    return myParent;
  }

  @Override
  public List<? extends ArrangementEntry> getChildren() {
    return myChildren;
  }

  public void addChild(ArrangementEntry entry) {
    myChildren.add(entry);
  }

  @Override
  public int getStartOffset() {
    return myStartOffset;
  }

  @Override
  public int getEndOffset() {
    return myEndOffset;
  }

  public boolean canBeMatched() {
    return myCanBeMatched;
  }
}
