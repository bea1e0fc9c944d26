package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What ES6 modules export by name: the exported declarations and the names of export clauses (under the alias when
 * they have one), by the name they are imported by.
 */
public class ES6ExportedNamesIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("es6.exported.index");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  @Override
  public Map<String, List<JSElement>> indexPsi(PsiFile file) {
    Map<String, List<JSElement>> result = new HashMap<>();
    // Every JSElement in the file is visited, nested ones too.
    for (JSElement element : PsiTreeUtil.findChildrenOfType(file, JSElement.class)) {
      // An alias is indexed through its specifier.
      if (element instanceof ES6ExportSpecifierAlias || !ES6ImportHandler.checkExportedOrCalculate(element)) continue;
      // A null or empty exported name gives no key.
      String name = ES6PsiUtil.getExportedName(element);
      if (!StringUtil.isEmpty(name)) result.computeIfAbsent(name, k -> new ArrayList<>()).add(element);
    }
    return result;
  }
}
