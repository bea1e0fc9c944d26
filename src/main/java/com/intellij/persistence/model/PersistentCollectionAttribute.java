package com.intellij.persistence.model;

import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

/**
 * An attribute that holds a collection of basic or embeddable values.
 */
public interface PersistentCollectionAttribute extends PersistentAttribute {
  /** The type of the collection's elements. */
  GenericValue<PsiType> getComponentType();
}
