package com.intellij.lang.javascript.psi.types;

/**
 * Whether a type stands for instances or for the static side (the class itself).
 */
public enum JSTypeContext {
  INSTANCE, STATIC, UNKNOWN;

  /**
   * The side a resolve context names.
   */
  public static JSTypeContext fromJSContext(@org.jetbrains.annotations.NotNull JSContext context) {
    // Any resolve context other than instance or static becomes UNKNOWN, so the round trip back
    // may not restore it.
    return switch (context) {
      case INSTANCE -> INSTANCE;
      case STATIC -> STATIC;
      default -> UNKNOWN;
    };
  }

  /**
   * The same side as a resolve context.
   */
  public JSContext toJSContext() {
    // No default branch: the switch must list every constant, so a new constant will not compile
    // until it gets a case here.
    return switch (this) {
      case INSTANCE -> JSContext.INSTANCE;
      case STATIC -> JSContext.STATIC;
      case UNKNOWN -> JSContext.UNKNOWN;
    };
  }
}
