package com.intellij.database.model.basic;

import com.intellij.database.util.Casing;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.DasNamespace;

/** An element that holds named objects: a database or a schema. */
public interface BasicNamespace extends BasicNamedElement, DasNamespace {

  /**
   * Both are false unless overridden; CURRENT and SUBSTITUTED below are their property ids.
   */
  default boolean isCurrent() { return false; }
  default boolean isSubstituted() { return false; }

  /**
   * The id of the value read by isSubstituted.
   */
  BasicMetaPropertyId<Boolean> SUBSTITUTED = BasicMetaPropertyId.create("Substituted", PropertyConverter.T_BOOLEAN);
  /** Names of objects are folded to lower case unless quoted. */
  Casing PLAIN_LOWER_CASING = new Casing(Casing.Case.LOWER, Casing.Case.EXACT);
  BasicMetaPropertyId<Boolean> CURRENT = BasicMetaPropertyId.create("Current", PropertyConverter.T_BOOLEAN);
}
