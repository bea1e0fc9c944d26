package com.intellij.psi.css.inspections;

import com.intellij.lang.LanguageExtension;
import com.intellij.psi.css.CssTermList;

import org.jetbrains.annotations.Nullable;

/**
 * Lets a stylesheet language keep values out of the checks against the CSS scheme.
 */
public abstract class CssInspectionFilter {
  /**
   * Filters are registered per stylesheet language under this extension-point name.
   */
  public static final LanguageExtension<CssInspectionFilter> INSTANCE = new LanguageExtension<>("com.intellij.css.inspectionFilter");

  /** Whether the value is to be checked against the CSS scheme. */
  public abstract boolean isValueShouldBeValidatedWithCssScheme(@Nullable CssTermList value);
}
