package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** A column of a table whose rows are spread over nodes by the value of a distribution key. */
public interface BasicDistTableColumn extends BasicTableColumn {
  /**
   * Whether this column is part of the distribution key.
   */
  boolean isDistKey();

  /**
   * The property id the distribution-key flag is stored under.
   */
  BasicMetaPropertyId<Boolean> DIST_KEY = BasicMetaPropertyId.create("DistKey", PropertyConverter.T_BOOLEAN);
}
