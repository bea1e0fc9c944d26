// Stand-in for the IDE platform's LanguageRuntimeType: only what this project calls.
package com.intellij.execution.target;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class LanguageRuntimeType<C> {
  public static final ExtensionPointName<LanguageRuntimeType<?>> EXTENSION_NAME =
    ExtensionPointName.create("com.intellij.executionTargetLanguageRuntimeType");
}
