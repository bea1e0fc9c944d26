package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default exports (export default x, export = x), by the name they are likely imported by: the name they
 * export (export default foo), else the name of their file without its extension. A named declaration (export default
 * function main() {}) is left to the exported-names index, which holds it under its name.
 */
public class ES6DefaultAssignmentModuleIndex extends StringStubIndexExtension<JSExportAssignment> {
  public static final StubIndexKey<String, JSExportAssignment> KEY = StubIndexKey.createIndexKey("es6.default.assignment.module.index");

  @Override
  public StubIndexKey<String, JSExportAssignment> getKey() {
    return KEY;
  }

  @Override
  public Map<String, List<JSExportAssignment>> indexPsi(PsiFile file) {
    Map<String, List<JSExportAssignment>> result = new HashMap<>();
    for (JSExportAssignment assignment : PsiTreeUtil.findChildrenOfType(file, JSExportAssignment.class)) {
      String name = assignment.getInitializerReference();
      JSElement exported = assignment.getStubSafeElement();
      // A named declaration is skipped here, since the exported-names index holds it. An anonymous
      // one such as export default function () {} falls through to the file name.
      if (name == null && exported != null && exported.getName() != null) continue;
      // In utils.js, an export default class {} is keyed "utils".
      if (name == null) name = FileUtil.getNameWithoutExtension(file.getName());
      // Several default exports under one key share one list.
      result.computeIfAbsent(name, k -> new ArrayList<>()).add(assignment);
    }
    return result;
  }
}
