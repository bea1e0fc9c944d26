/*
 * Keys every JSQualifiedNamedElement that JSSymbolIndex2.index visits under the hash code of its
 * qualified name, so a lookup must hash the name it wants the same way. Elements whose qualified
 * name is null are left out.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.List;
import java.util.Map;

/**
 * The elements known by qualified name (classes, namespaces), by the hash code of that name.
 */
public class JSQualifiedElementIndex implements StubIndexExtension<Integer, JSQualifiedNamedElement> {
  public static final StubIndexKey<Integer, JSQualifiedNamedElement> KEY = StubIndexKey.createIndexKey("js.qualified.shortName");

  @Override
  public StubIndexKey<Integer, JSQualifiedNamedElement> getKey() {
    return KEY;
  }

  @Override
  public Map<Integer, List<JSQualifiedNamedElement>> indexPsi(PsiFile file) {
    // Different names can share a hash: "Aa" and "BB" both give 2112. A lookup by hash can
    // therefore return elements with other names.
    return JSSymbolIndex2.index(file, element -> element instanceof JSQualifiedNamedElement named && named.getQualifiedName() != null
                                                 ? named.getQualifiedName().hashCode() : null);
  }
}
