package com.intellij.psi.css.descriptor;

import com.intellij.psi.css.CssTermType;

import org.jetbrains.annotations.NotNull;

/**
 * What the CSS scheme knows of a function.
 */
public interface CssFunctionDescriptor extends CssElementDescriptor {
  @Override
  @NotNull
  default CssContextType[] getAllowedContextTypes() {
    // Functions may stand in any context unless an implementation narrows this.
    return new CssContextType[]{CssContextType.ANY};
  }

  @Override
  @NotNull
  default String getElementTypeName() {
    return "function";
  }

  @Override
  @NotNull
  default String getPresentableName() {
    // Empty by default, so implementations are expected to supply the name.
    return "";
  }

  /** The kind of value the function gives. */
  @NotNull
  CssTermType getType();
}
