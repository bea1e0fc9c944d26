package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * All declarations (written and the providers of implicit ones), by name.
 */
public final class JSSymbolIndex2 {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.symbol.index2");

  private JSSymbolIndex2() {
  }
}
