// Stand-in for the IDE platform's DuplocatorState: only what this project calls.
package com.intellij.dupLocator;

public interface DuplocatorState {
  int getLowerBound();

  int getDiscardCost();
}
