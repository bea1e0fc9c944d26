package com.intellij.lang.typescript.compiler;

/**
 * The TypeScript compiler settings of a project.
 */
public final class TypeScriptCompilerSettings {
  /**
   * Which TypeScript the language service runs.
   */
  public enum TypeScriptCompilerVersionType {
    EMBEDDED_OR_DETECTED
  }

  private TypeScriptCompilerSettings() {
  }
}
