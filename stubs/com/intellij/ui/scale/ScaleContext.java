// Stand-in for the IDE platform's ScaleContext: only what this project calls; no scaling here.
package com.intellij.ui.scale;

public class ScaleContext {
  public static ScaleContext create() {
    return new ScaleContext();
  }

  public double getScale(ScaleType type) {
    return 1.0;
  }
}
