// Stand-in for the Java EE plug-in's PersistentObjectBase of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

public interface PersistentObjectBase extends DomElement, CommonModelElement, PersistentObject {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  GenericAttributeValue<PsiClass> getClazz();

  /**
   * In this stub getAttributes and getObjectModelHelper give null and getAllAttributes gives an
   * empty list, whatever the orm.xml holds.
   */
  default Attributes getAttributes() {
    return null;
  }

  default GenericAttributeValue<AccessType> getAccess() {
    return () -> null;
  }

  default List<? extends PersistentAttribute> getAllAttributes() {
    return List.of();
  }

  default PersistentObjectModelHelper getObjectModelHelper() {
    return null;
  }
}
