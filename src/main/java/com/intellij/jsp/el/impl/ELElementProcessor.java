package com.intellij.jsp.el.impl;

import com.intellij.lang.properties.IProperty;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiVariable;

/**
 * Receives what an EL name can resolve to while the EL context is walked; returning false stops the walk.
 */
public interface ELElementProcessor {
  /**
   * A variable the name can resolve to, handed over nearest first; false ends the walk, so no
   * farther variable is offered.
   */
  boolean processVariable(PsiVariable variable);

  /** A namespace prefix usable for EL functions. */
  default boolean processNSPrefix(String prefix) {
    return true;
  }

  /**
   * The defaults return true, so a processor that wants only variables never stops the walk on
   * other members.
   */
  default boolean processMethod(PsiMethod method) {
    return true;
  }

  default boolean processProperty(IProperty property) {
    return true;
  }

  /** The substitutor of the qualifier's type, for the members that follow. */
  default void setSubstitutor(PsiSubstitutor substitutor) {
  }

  /** The one name looked for, or null when all are wanted (completion). */
  default String getNameHint() {
    return null;
  }
}
