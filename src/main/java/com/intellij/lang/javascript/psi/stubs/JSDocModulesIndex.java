package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * The doc comments that name a module (@module foo, @name module:foo), by the module name without "module:".
 */
public final class JSDocModulesIndex {
  public static final StubIndexKey<String, JSDocComment> KEY = StubIndexKey.createIndexKey("js.doc.modules");

  private JSDocModulesIndex() {
  }
}
