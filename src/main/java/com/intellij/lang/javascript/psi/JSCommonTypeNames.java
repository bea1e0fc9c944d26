package com.intellij.lang.javascript.psi;

import java.util.List;

/**
 * Type names the evaluation knows by name.
 */
public final class JSCommonTypeNames {
  /**
   * What typeof can give.
   */
  public static final List<String> TYPEOF_VALUES = List.of("string", "number", "bigint", "boolean", "symbol", "undefined", "object", "function");

  /**
   * The types of Node's require function: calling one loads a module.
   */
  public static final String[] NODE_REQUIRE_FUNCTIONS = {"NodeRequire", "NodeRequireFunction", "NodeJS.Require", "NodeJS.RequireFunction"};

  /**
   * This holds constants only; the private constructor keeps it from being instantiated or
   * subclassed.
   */
  private JSCommonTypeNames() {
  }
}
