// Stand-in for the IDE platform's LangDataKeys: only what this project calls.
package com.intellij.openapi.actionSystem;

public class LangDataKeys extends CommonDataKeys {
  public static final DataKey<com.intellij.openapi.module.Module> MODULE = DataKey.create("module");
  public static final DataKey<com.intellij.openapi.module.Module> MODULE_CONTEXT = DataKey.create("context.module");
  public static final DataKey<com.intellij.psi.PsiElement[]> PSI_ELEMENT_ARRAY = DataKey.create("psi.Element.array");
}
