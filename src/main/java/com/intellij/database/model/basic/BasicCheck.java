/*
 * Gives a check constraint an optional predicate text.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** A check constraint. */
public interface BasicCheck extends BasicConstraint {

  /**
   * Null unless an implementation keeps the predicate text.
   */
  default String getPredicate() { return null; }

}
