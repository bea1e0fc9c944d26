package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.List;
import java.util.Map;

/**
 * The members of namespaces declared inside one file only, by the qualified name of their namespace.
 */
public class JSLocalNamespaceMembersIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.local.namespace.members");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  /** The declarations at the top of a module, which only that file sees, by their namespace ("" for none). */
  @Override
  public Map<String, List<JSElement>> indexPsi(PsiFile file) {
    // This uses the same key as JSNamespaceMembersIndex but flips the module test, so each
    // top-level declaration lands in exactly one of the two indexes.
    return JSSymbolIndex2.index(file, element -> JSSymbolIndex2.isTopLevel(element, true) ? JSNamespaceMembersIndex.namespaceKey(element) : null);
  }
}
