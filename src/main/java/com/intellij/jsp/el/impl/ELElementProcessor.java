package com.intellij.jsp.el.impl;

import com.intellij.psi.PsiVariable;

/**
 * Receives what an EL name can resolve to while the EL context is walked; returning false stops the walk.
 */
public interface ELElementProcessor {
  boolean processVariable(PsiVariable variable);
}
