// Stand-in for the IDE platform's ArrangementEntry: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import java.util.List;

public interface ArrangementEntry {
  ArrangementEntry getParent();

  List<? extends ArrangementEntry> getChildren();

  int getStartOffset();

  int getEndOffset();
}
