/*
 * Models a PostgreSQL foreign table as a stored-row, table-like object that carries the table
 * families: indices, keys, foreign keys, rules, checks and triggers. It also holds ancestor ids as
 * an ordered list and successor ids as a set, an owner, a faceless flag, partition state, and the
 * server name with its options. SERVER is the metadata id for the server property.
 */
package com.intellij.database.dialects.postgres.model;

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

public interface PgForeignTable extends PgLikeStoredTable, BasicModTable, PgTable {
  ModFamily<? extends BasicModIndex> getIndices();
  ModNamingFamily<? extends BasicModKey> getKeys();
  ModNamingFamily<? extends BasicModForeignKey> getForeignKeys();
  ModNamingIdentifyingFamily<? extends PgRule> getRules();
  ModNamingIdentifyingFamily<? extends PgCheck> getChecks();
  ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers();
  List<Long> getAncestorIds();
  void setAncestorIds(List<Long> ancestorIds);
  /**
   * Varargs convenience: hands the List setter a fixed-size list backed by the given array; no
   * arguments gives an empty list.
   */
  default void setAncestorIds(Long... ancestorIds) { setAncestorIds(java.util.Arrays.asList(ancestorIds)); }
  Set<Long> getSuccessorIds();
  void setSuccessorIds(Set<Long> successorIds);
  String getOwner();
  void setOwner(String owner);
  boolean isFaceless();
  void setFaceless(boolean faceless);
  boolean isPartitioned();
  void setPartitioned(boolean partitioned);
  boolean isPartition();
  void setPartition(boolean partition);
  String getPartitionKey();
  void setPartitionKey(String partitionKey);
  String getPartitionExpression();
  void setPartitionExpression(String partitionExpression);
  String getServer();
  void setServer(String server);
  List<String> getOptions();
  void setOptions(List<String> options);
  /**
   * Same varargs pattern as setAncestorIds, for the options.
   */
  default void setOptions(String... options) { setOptions(java.util.Arrays.asList(options)); }
  /**
   * Named Server and read or written with the plain string converter.
   */
  BasicMetaPropertyId<String> SERVER = BasicMetaPropertyId.create("Server", PropertyConverter.T_STRING);
}
