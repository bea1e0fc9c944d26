package com.intellij.persistence.model;

import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.util.xml.GenericValue;

/**
 * A mapped attribute (field or property) of a persistent object.
 */
public interface PersistentAttribute {
  /** The field or getter the attribute is mapped on. */
  PsiMember getPsiMember();

  /** The attribute's name: the property of its field or accessor, null with no member. */
  default GenericValue<String> getName() {
    final String name = PropertyUtilBase.getPropertyName(getPsiMember());
    return () -> name;
  }
}
