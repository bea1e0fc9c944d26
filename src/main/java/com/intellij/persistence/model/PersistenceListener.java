package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * A listener class of a persistence model, called back on entity lifecycle events.
 */
public interface PersistenceListener extends com.intellij.jam.model.common.CommonModelElement {
  /**
   * The listener class; its value is null when the name resolves to no class.
   */
  GenericValue<PsiClass> getClazz();
}
