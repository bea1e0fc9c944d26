package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * The members of namespaces declared inside one file only, by the qualified name of their namespace.
 */
public final class JSLocalNamespaceMembersIndex {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.local.namespace.members");

  private JSLocalNamespaceMembersIndex() {
  }
}
