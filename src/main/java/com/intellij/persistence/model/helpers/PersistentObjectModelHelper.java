package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.util.PropertyMemberType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The persistence model's view of one persistent object: its attributes and how they are accessed.
 */
public interface PersistentObjectModelHelper {
  /**
   * Never null; empty when the object maps no attribute.
   */
  @NotNull List<? extends PersistentAttribute> getAttributes();

  /** Field or property access for the attributes that do not fix their own. */
  PropertyMemberType getDefaultAccessMode();

  /** Whether the object declares its access itself rather than taking it from defaults. */
  boolean isAccessModeFixed();

  /** The primary table of an entity; null for other objects. */
  default com.intellij.persistence.model.TableInfoProvider getTable() {
    // The default covers mapped superclasses and embeddables, which have no table of their own.
    return null;
  }

  /** The secondary tables of an entity; none for other objects. */
  default List<? extends com.intellij.persistence.model.TableInfoProvider> getSecondaryTables() {
    // An immutable empty list; callers must not add to it.
    return java.util.Collections.emptyList();
  }

  /** How an entity lays out the tables of the descendant; null for other objects. */
  default com.intellij.persistence.model.PersistenceInheritanceType getInheritanceType(com.intellij.persistence.model.PersistentEntity descendant) {
    // Only entity helpers must answer this; for other objects it stays null.
    return null;
  }
}
