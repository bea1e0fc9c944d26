package com.intellij.database.dialects.cockroach.model;
import org.jetbrains.annotations.NotNull;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseMatView;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.SourceError;
import java.util.List;

public interface CRoachMatView extends CRoachLikeStoredTable, PgGPlumBaseMatView {
  /**
   * Keys, foreign keys and checks are only named families of basic elements, while indices and
   * rules are named and identified CockroachDB families.
   */
  ModNamingFamily<? extends BasicModKey> getKeys();
  ModNamingFamily<? extends BasicModForeignKey> getForeignKeys();
  ModNamingFamily<? extends BasicModCheck> getChecks();
  ModNamingIdentifyingFamily<? extends CRoachIndex> getIndices();
  ModNamingIdentifyingFamily<? extends CRoachRule> getRules();
  boolean isObfuscated();
  void setObfuscated(boolean obfuscated);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean withDebugInfo);
  /**
   * These three setters have no getters declared here.
   */
  void setSourceTextLength(int sourceTextLength);
  void setErrors(List<SourceError> errors);
  void setInvalid(boolean invalid);

  @NotNull ModNamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers();
}
