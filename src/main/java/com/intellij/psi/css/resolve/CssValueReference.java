package com.intellij.psi.css.resolve;

import com.intellij.psi.PsiReference;

/**
 * A reference from a value to another value (a variable or "var()"), which stands for whatever that value holds.
 */
public interface CssValueReference extends PsiReference {
}
