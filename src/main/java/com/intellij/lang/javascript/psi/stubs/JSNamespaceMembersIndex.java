package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * The members of namespaces, by the qualified name of their namespace.
 */
public final class JSNamespaceMembersIndex {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.namespace.members");

  private JSNamespaceMembersIndex() {
  }
}
