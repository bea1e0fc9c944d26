package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * The doc comments that declare generic parameters (@template), by the name of the class or typedef they belong to.
 */
public final class JSGenericsIndex {
  public static final StubIndexKey<String, JSDocComment> KEY = StubIndexKey.createIndexKey("js.generics.index");

  private JSGenericsIndex() {
  }
}
