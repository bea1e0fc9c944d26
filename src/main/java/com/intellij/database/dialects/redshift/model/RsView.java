/*
 * Describes a view as a catalog object with an owner and source text. It still exposes index, key,
 * foreign-key and check families, typed to the basic contracts rather than Redshift ones, and
 * keeps its columns in a positioning family. Besides two flag pairs it keeps a boundless flag, the
 * only one that has a property id.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModView;

/** A view of a Redshift schema. */
public interface RsView extends PgBaseCatalogObject, BasicModView, PgBaseObjectWithOwner, BasicModSourceAware {
  /**
   * These families use the basic element types, unlike the Redshift-typed families of a table.
   */
  ModFamily<? extends BasicModIndex> getIndices();
  ModNamingFamily<? extends BasicModKey> getKeys();
  ModNamingFamily<? extends BasicModForeignKey> getForeignKeys();
  ModNamingFamily<? extends BasicModCheck> getChecks();
  ModPositioningNamingFamily<? extends RsViewColumn> getColumns();
  boolean isObfuscated();
  void setObfuscated(boolean value);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean value);
  boolean isBoundless();
  void setBoundless(boolean boundless);

  /**
   * Boundless is stored through the boolean converter.
   */
  BasicMetaPropertyId<Boolean> BOUNDLESS = BasicMetaPropertyId.create("Boundless", PropertyConverter.T_BOOLEAN);
}
