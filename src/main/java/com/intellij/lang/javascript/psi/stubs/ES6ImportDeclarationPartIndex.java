/*
 * Builds, for one file, a map from each local name to the import specifiers and imported bindings
 * that declare it. It walks every import/export part in the file and keeps only those two kinds,
 * and only when their declaration is an import. The stub index stores the map under KEY, so a
 * lookup by local name finds the import that brought that name in.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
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
 * The names import declarations bring in (import a from "m", import { b } from "m"), by the name declared in the
 * importing file.
 */
public class ES6ImportDeclarationPartIndex extends StringStubIndexExtension<ES6ImportExportDeclarationPart> {
  public static final StubIndexKey<String, ES6ImportExportDeclarationPart> KEY = StubIndexKey.createIndexKey("es6.import.declaration.part.index");

  @Override
  public StubIndexKey<String, ES6ImportExportDeclarationPart> getKey() {
    return KEY;
  }

  @Override
  public Map<String, List<ES6ImportExportDeclarationPart>> indexPsi(PsiFile file) {
    Map<String, List<ES6ImportExportDeclarationPart>> result = new HashMap<>();
    for (ES6ImportExportDeclarationPart part : PsiTreeUtil.findChildrenOfType(file, ES6ImportExportDeclarationPart.class)) {
      // Only specifiers and bindings are kept; any other kind of part is passed over, even inside
      // an import.
      if (!(part instanceof ES6ImportSpecifier) && !(part instanceof ES6ImportedBinding)) continue;
      // Parts whose declaration is not an ES6ImportDeclaration, such as those of an export
      // declaration, are left out.
      if (!(part.getDeclaration() instanceof ES6ImportDeclaration)) continue;
      String name = part.getDeclaredName();
      // Null or empty names get no key. Several parts with the same name share one list, in the
      // order the walk meets them.
      if (!StringUtil.isEmpty(name)) result.computeIfAbsent(name, k -> new ArrayList<>()).add(part);
    }
    return result;
  }
}
