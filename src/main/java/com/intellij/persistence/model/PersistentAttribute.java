package com.intellij.persistence.model;

import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.util.xml.GenericValue;

/**
 * A mapped attribute (field or property) of a persistent object.
 */
public interface PersistentAttribute extends com.intellij.jam.model.common.CommonModelElement {
  /** The field or getter the attribute is mapped on. */
  PsiMember getPsiMember();

  /** The attribute's name: the property of its field or accessor, null with no member. */
  default GenericValue<String> getName() {
    // The name is read once, when getName is called; a later rename of the member shows only on a
    // new call.
    final String name = PropertyUtilBase.getPropertyName(getPsiMember());
    return () -> name;
  }

  /** The mapping details of the attribute; null for an attribute that has none. */
  default com.intellij.persistence.model.helpers.PersistentAttributeModelHelper getAttributeModelHelper() {
    return null;
  }

  /** The Java type of the attribute's field or property, null with no member. */
  default com.intellij.psi.PsiType getPsiType() {
    final PsiMember member = getPsiMember();
    // Without a member there is no type, so null is returned before the property lookup.
    return member == null ? null : PropertyUtilBase.getPropertyType(member);
  }

  @Override
  default com.intellij.psi.PsiElement getIdentifyingPsiElement() {
    // The attribute is identified by its field or getter; null when it has none.
    return getPsiMember();
  }
}
