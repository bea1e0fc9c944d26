package com.intellij.lang.typescript.tsconfig;

/**
 * A tsconfig.json file as the TypeScript support reads it.
 */
public interface TypeScriptConfig {
}
