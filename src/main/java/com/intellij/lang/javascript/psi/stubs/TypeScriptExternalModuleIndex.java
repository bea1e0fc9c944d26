package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * The ambient external modules (declare module "name"), under the keys "reg" (regular), "pat" (wildcard patterns)
 * and "aug" (augmentations of an existing module).
 */
public final class TypeScriptExternalModuleIndex {
  public static final StubIndexKey<String, TypeScriptModule> KEY = StubIndexKey.createIndexKey("ts.external.module.index");

  private TypeScriptExternalModuleIndex() {
  }
}
