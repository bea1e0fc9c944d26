package com.intellij.persistence.model;

import com.intellij.psi.PsiMember;

/**
 * A mapped attribute (field or property) of a persistent object.
 */
public interface PersistentAttribute {
  /** The field or getter the attribute is mapped on. */
  PsiMember getPsiMember();
}
