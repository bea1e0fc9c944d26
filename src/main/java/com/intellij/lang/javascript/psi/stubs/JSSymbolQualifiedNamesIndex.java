/*
 * Keys every element that JSSymbolIndex2.index visits under the hash code of its qualified name,
 * not only qualified-named element types.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.List;
import java.util.Map;

/**
 * All declarations, by the hash code of their qualified name.
 */
public class JSSymbolQualifiedNamesIndex implements StubIndexExtension<Integer, JSElement> {
  public static final StubIndexKey<Integer, JSElement> KEY = StubIndexKey.createIndexKey("js.symbol.qualified.names.index");

  @Override
  public StubIndexKey<Integer, JSElement> getKey() {
    return KEY;
  }

  @Override
  public Map<Integer, List<JSElement>> indexPsi(PsiFile file) {
    // An element whose qualified name is null is skipped. Equal hashes of different names land in
    // one list, so results need a name check.
    return JSSymbolIndex2.index(file, element -> element.getQualifiedName() == null ? null : element.getQualifiedName().hashCode());
  }
}
