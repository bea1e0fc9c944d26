/*
 * Marks tables and views as schema objects with DasTable behavior and declares the ids of their
 * system and temporary flags.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.DasTable;

/** A table or a view: an object with columns. */
public interface BasicTableOrView extends BasicSchemaObject, DasTable {

  /**
   * The matching setters in BasicModTableOrView default to doing nothing.
   */
  BasicMetaPropertyId<Boolean> SYSTEM = BasicMetaPropertyId.create("System", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> TEMPORARY = BasicMetaPropertyId.create("Temporary", PropertyConverter.T_BOOLEAN);
}
