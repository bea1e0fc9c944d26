/*
 * Maps each name to the declarations that a non-module file adds to the global scope. The first
 * pass takes the top-level declarations that JSSymbolIndex2.index finds with isTopLevel(element,
 * false). A module file gets an empty map from that pass, because isTopLevel rejects every element
 * of a module. For non-module files only, a second pass appends each named variable of the var
 * statements that are direct children of the file.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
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

  /** The declarations at the top of a file that is no module, the variables of its var statements too. */
  @Override
  public Map<String, List<JSElement>> indexPsi(PsiFile file) {
    Map<String, List<JSElement>> result = JSSymbolIndex2.index(file, element -> JSSymbolIndex2.isTopLevel(element, false) ? element.getName() : null);
    // Module files return here, so their var statements never add global names.
    if (ES6PsiUtil.isExternalModule(file)) return result;
    for (JSVarStatement statement : PsiTreeUtil.getChildrenOfTypeAsList(file, JSVarStatement.class)) {
      for (JSVariable variable : PsiTreeUtil.getChildrenOfTypeAsList(statement, JSVariable.class)) {
        // Only direct children are read: var statements nested in blocks or functions add nothing,
        // and unnamed variables are skipped. Both passes append to the same per-name lists.
        if (variable.getName() != null) result.computeIfAbsent(variable.getName(), k -> new ArrayList<>()).add(variable);
      }
    }
    return result;
  }
}
