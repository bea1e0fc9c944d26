// Stand-in for the IDE platform's XValuePresentation: only what this project calls.
package com.intellij.xdebugger.frame.presentation;

public abstract class XValuePresentation {
  public abstract void renderValue(XValueTextRenderer renderer);

  public interface XValueTextRenderer {
    void renderSpecialSymbol(String symbol);
  }
}
