package com.intellij.lang.javascript.psi.resolve;

import org.jetbrains.annotations.NotNull;

/**
 * The type questions a dialect answers in its own way. JavaScript answers none differently yet.
 */
public class JSTypeHelper {
  private static final JSTypeHelper INSTANCE = new JSTypeHelper();

  /**
   * Protected so a dialect can subclass it with its own answers.
   */
  protected JSTypeHelper() {
  }

  @NotNull
  public static JSTypeHelper getInstance() {
    return INSTANCE;
  }
}
