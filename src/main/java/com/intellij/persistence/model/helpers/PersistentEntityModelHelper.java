package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;

import java.util.List;

/**
 * The mapping of an entity: its primary and secondary tables and how its hierarchy is laid out.
 */
public interface PersistentEntityModelHelper extends PersistentEntityBaseModelHelper {
  /**
   * Redeclared without a default, so entity helpers must give the primary table instead of
   * inheriting null.
   */
  TableInfoProvider getTable();

  /**
   * The same holds for secondary tables, in place of the empty default.
   */
  List<? extends TableInfoProvider> getSecondaryTables();

  /** How this entity lays out the tables of the given descendant; null when it does not say. */
  PersistenceInheritanceType getInheritanceType(PersistentEntity descendant);
}
