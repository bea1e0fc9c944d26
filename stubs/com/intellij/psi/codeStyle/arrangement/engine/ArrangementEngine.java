// Stand-in for the IDE platform's ArrangementEngine: only what this project calls; members keep their order here.
package com.intellij.psi.codeStyle.arrangement.engine;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public class ArrangementEngine {
  private static final ArrangementEngine INSTANCE = new ArrangementEngine();

  public static ArrangementEngine getInstance() {
    return INSTANCE;
  }

  /**
   * Empty here; the platform rearranges the entries in the ranges.
   */
  public void arrange(PsiFile file, Collection<? extends TextRange> ranges) {
  }
}
