package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of function declarations; here what implicit functions share with it.
 */
public final class JSFunctionImpl {
  private JSFunctionImpl() {
  }

  /**
   * A getter or setter shows as a property, any other function as a function.
   */
  @NotNull
  public static Icon getFunctionIcon(@NotNull JSFunctionItem function, int flags) {
    return function.isGetProperty() || function.isSetProperty() ? PlatformIcons.PROPERTY_ICON : PlatformIcons.FUNCTION_ICON;
  }
}
