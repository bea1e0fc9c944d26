package com.intellij.lang.typescript.compiler.ui;

/**
 * The settings panel a TypeScript service shows for itself; services without a panel of their own give none.
 */
public class TypeScriptServerServiceSettings {
}
