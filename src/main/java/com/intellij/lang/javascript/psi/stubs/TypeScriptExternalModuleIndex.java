/*
 * Sorts the external TypeScript modules of one file into three fixed buckets, so a resolver can
 * fetch all modules of one kind with a single key instead of by name. Modules that are not
 * external are not indexed.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ambient external modules (declare module "name"), under the keys "reg" (regular), "pat" (wildcard patterns)
 * and "aug" (augmentations of an existing module).
 */
public final class TypeScriptExternalModuleIndex extends StringStubIndexExtension<TypeScriptModule> {
  public static final StubIndexKey<String, TypeScriptModule> KEY = StubIndexKey.createIndexKey("ts.external.module.index");

  @Override
  public StubIndexKey<String, TypeScriptModule> getKey() {
    return KEY;
  }

  @Override
  public Map<String, List<TypeScriptModule>> indexPsi(PsiFile file) {
    Map<String, List<TypeScriptModule>> result = new HashMap<>();
    for (TypeScriptModule module : PsiTreeUtil.findChildrenOfType(file, TypeScriptModule.class)) {
      if (!module.isExternal()) continue;
      // Augmentation is checked first, so an augmentation whose name contains "*" still goes under
      // "aug". Otherwise any "*" in the module text makes it a pattern: "*.css" gives "pat", while
      // "foo" gives "reg".
      String key = module.isAugmentation() ? "aug" : module.getExternalModuleText().contains("*") ? "pat" : "reg";
      result.computeIfAbsent(key, k -> new ArrayList<>()).add(module);
    }
    return result;
  }
}
