package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * All declarations, by the hash code of their qualified name.
 */
public final class JSSymbolQualifiedNamesIndex {
  public static final StubIndexKey<Integer, JSElement> KEY = StubIndexKey.createIndexKey("js.symbol.qualified.names.index");

  private JSSymbolQualifiedNamesIndex() {
  }
}
