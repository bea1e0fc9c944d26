package com.intellij.psi.css.resolve;

/**
 * Works out which rules apply to a tag; selectors are matched with it.
 */
public interface CssResolver {
}
