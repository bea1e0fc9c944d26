package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * The elements known by qualified name (classes, namespaces), by the hash code of that name.
 */
public final class JSQualifiedElementIndex {
  public static final StubIndexKey<Integer, JSQualifiedNamedElement> KEY = StubIndexKey.createIndexKey("js.qualified.shortName");

  private JSQualifiedElementIndex() {
  }
}
