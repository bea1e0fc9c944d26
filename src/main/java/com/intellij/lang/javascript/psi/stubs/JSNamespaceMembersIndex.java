package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.List;
import java.util.Map;

/**
 * The members of namespaces, by the qualified name of their namespace.
 */
public class JSNamespaceMembersIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.namespace.members");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  /** The declarations at the top of a file that is no module, by their namespace ("" for the global one). */
  @Override
  public Map<String, List<JSElement>> indexPsi(PsiFile file) {
    // Module files are left to JSLocalNamespaceMembersIndex.
    return JSSymbolIndex2.index(file, element -> JSSymbolIndex2.isTopLevel(element, false) ? namespaceKey(element) : null);
  }

  /** The qualified name of the declaration's namespace; "" for the global one. */
  static String namespaceKey(JSPsiElementBase element) {
    // Also used by JSLocalNamespaceMembersIndex, so both indexes key alike.
    return element.getNamespace() == null ? "" : element.getNamespace().getQualifiedName();
  }
}
