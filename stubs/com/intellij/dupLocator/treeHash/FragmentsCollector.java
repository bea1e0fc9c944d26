// Stand-in for the IDE platform's FragmentsCollector: only what this project calls.
package com.intellij.dupLocator.treeHash;

import com.intellij.dupLocator.util.PsiFragment;

public interface FragmentsCollector {
  void add(int hash, int cost, PsiFragment frag);
}
