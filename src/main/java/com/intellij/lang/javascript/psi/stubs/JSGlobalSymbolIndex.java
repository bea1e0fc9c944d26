package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * The declarations of the global namespace, by name.
 */
public final class JSGlobalSymbolIndex {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.global.symbol.index");

  private JSGlobalSymbolIndex() {
  }
}
