package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.List;
import java.util.Map;

/**
 * The declarations of the global namespace, by name.
 */
public class JSGlobalSymbolIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.global.symbol.index");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  /** The declarations at the top of a file that is no module. */
  @Override
  public Map<String, List<JSElement>> indexPsi(PsiFile file) {
    return JSSymbolIndex2.index(file, element -> JSSymbolIndex2.isTopLevel(element, false) ? element.getName() : null);
  }
}
