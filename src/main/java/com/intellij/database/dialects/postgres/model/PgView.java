/*
 * Models a PostgreSQL view as a modifiable catalog object with an owner. It holds families of
 * PgViewColumn columns, indices, keys, foreign keys, checks, PgRule rules and PgTrigger triggers,
 * plus a check option. When its kind is ObjectKind.VIEW, PgBaseProducers scripts its rename,
 * comment, owner change and drop with the word "view".
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;

import com.intellij.database.dialects.postgres.model.properties.PgCheckOption;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCatalogObject;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;

public interface PgView extends PgGPlumBaseCatalogObject, BasicModView, PgBaseObjectWithOwner, com.intellij.database.model.basic.BasicModSourceAware {
  /**
   * The default drops the text it is given, so a view keeps source text from this call only where
   * an implementation overrides it.
   */
  default void setSourceText(@org.jetbrains.annotations.Nullable com.intellij.database.script.CompositeText sourceText) { }

  PgCheckOption getCheckOption();
  void setCheckOption(PgCheckOption checkOption);
  /**
   * Indices form a plain family, keys, foreign keys and checks form naming families, and rules and
   * triggers form naming-identifying ones.
   */
  ModFamily<? extends BasicModIndex> getIndices();
  ModNamingFamily<? extends BasicModKey> getKeys();
  ModNamingFamily<? extends BasicModForeignKey> getForeignKeys();
  ModNamingFamily<? extends BasicModCheck> getChecks();
  ModPositioningNamingFamily<? extends PgViewColumn> getColumns();
  ModNamingIdentifyingFamily<? extends PgRule> getRules();
  ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers();
  boolean isObfuscated();
  void setObfuscated(boolean obfuscated);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean withDebugInfo);

  /**
   * Stored through PgPropertyConverter.T_PG_CHECK_OPTION: NONE, LOCAL or CASCADED is written as
   * the enum's text and read back with importEnum.
   */
  BasicMetaPropertyId<PgCheckOption> CHECK_OPTION = BasicMetaPropertyId.create("CheckOption", PgPropertyConverter.T_PG_CHECK_OPTION);
}
