/*
 * Describes a CockroachDB foreign table that is at once a stored table-like object, a modifiable
 * basic table and a CockroachDB table. It narrows the child families for indices, keys, foreign
 * keys, rules, checks and triggers. It adds inheritance links as ancestor and successor ids, an
 * owner, the name of its foreign server and a list of option strings.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import java.util.List;
import java.util.Set;

public interface CRoachForeignTable extends CRoachLikeStoredTable, BasicModTable, CRoachTable {
  ModFamily<? extends BasicModIndex> getIndices();
  ModNamingFamily<? extends BasicModKey> getKeys();
  ModNamingFamily<? extends BasicModForeignKey> getForeignKeys();
  ModNamingIdentifyingFamily<? extends CRoachRule> getRules();
  ModNamingIdentifyingFamily<? extends CRoachCheck> getChecks();
  ModNamingIdentifyingFamily<? extends CRoachTrigger> getTriggers();
  List<Long> getAncestorIds();
  void setAncestorIds(List<Long> ancestorIds);
  /**
   * Wraps the varargs with Arrays.asList, so the list passed on is fixed-size and backed by the
   * caller's array; calling with no arguments passes an empty list.
   */
  default void setAncestorIds(Long... ancestorIds) { setAncestorIds(java.util.Arrays.asList(ancestorIds)); }
  Set<Long> getSuccessorIds();
  void setSuccessorIds(Set<Long> successorIds);
  String getOwner();
  void setOwner(String owner);
  boolean isFaceless();
  void setFaceless(boolean faceless);
  String getServer();
  void setServer(String server);
  List<String> getOptions();
  void setOptions(List<String> options);
  default void setOptions(String... options) { setOptions(java.util.Arrays.asList(options)); }
  BasicMetaPropertyId<String> SERVER = BasicMetaPropertyId.create("Server", PropertyConverter.T_STRING);
}
