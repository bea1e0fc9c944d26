package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * A class of a persistence model (entity, mapped superclass or embeddable), mapped by annotations or by a mapping file.
 */
public interface PersistentObject extends CommonModelElement {
  /**
   * The mapped class; its value is null when the name resolves to no class.
   */
  GenericValue<PsiClass> getClazz();

  /**
   * The object's attributes and how they are accessed.
   */
  PersistentObjectModelHelper getObjectModelHelper();
}
