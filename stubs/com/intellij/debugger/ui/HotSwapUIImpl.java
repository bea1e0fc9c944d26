// Stand-in for the IDE platform's HotSwapUIImpl: only what this project calls.
package com.intellij.debugger.ui;

import com.intellij.openapi.util.Key;

public class HotSwapUIImpl extends HotSwapUI {
  /** Set on a build's context when its caller reloads the classes itself. */
  public static final Key<Boolean> SKIP_HOT_SWAP_KEY = new Key<>("SKIP_HOT_SWAP_KEY");
}
