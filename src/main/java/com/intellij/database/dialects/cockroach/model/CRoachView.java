/*
 * Describes a CockroachDB view as a catalog object with an owner and source text. It exposes the
 * families a view can hold, from indices, keys and checks to columns, rules and triggers. It also
 * has two boolean flags with setters and a property id for its check option.
 */
package com.intellij.database.dialects.cockroach.model;
import org.jetbrains.annotations.NotNull;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;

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

public interface CRoachView extends PgGPlumBaseCatalogObject, BasicModView, PgBaseObjectWithOwner, com.intellij.database.model.basic.BasicModSourceAware {
  ModFamily<? extends BasicModIndex> getIndices();
  ModNamingFamily<? extends BasicModKey> getKeys();
  ModNamingFamily<? extends BasicModForeignKey> getForeignKeys();
  ModNamingFamily<? extends BasicModCheck> getChecks();
  /**
   * Columns are the one family here of the positioning kind, typed to CockroachDB view columns.
   */
  ModPositioningNamingFamily<? extends CRoachViewColumn> getColumns();
  ModNamingIdentifyingFamily<? extends CRoachRule> getRules();
  boolean isObfuscated();
  void setObfuscated(boolean obfuscated);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean withDebugInfo);

  /**
   * The check option goes through the Postgres converter for PgCheckOption, not the generic
   * PropertyConverter.
   */
  BasicMetaPropertyId<PgCheckOption> CHECK_OPTION = BasicMetaPropertyId.create("CheckOption", PgPropertyConverter.T_PG_CHECK_OPTION);

  /**
   * Triggers are typed to the Postgres-family base trigger rather than to a CockroachDB trigger.
   */
  @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers();
}
