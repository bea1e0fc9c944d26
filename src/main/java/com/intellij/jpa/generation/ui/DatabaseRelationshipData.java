package com.intellij.jpa.generation.ui;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.persistence.util.JavaContainerType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A relationship between two tables found from a foreign key (or a join table): its two roles and the column
 * pairs that join them.
 */
public class DatabaseRelationshipData {
  /**
   * Both roles exist from construction on; only their contents change.
   */
  private final Role mySource = new Role();
  private final Role myTarget = new Role();
  /**
   * A live list: callers add and remove joins through getJoins.
   */
  private final List<Join> myJoins = new ArrayList<>();
  private DasTable myJoinTable;

  public Role getSource() {
    return mySource;
  }

  public Role getTarget() {
    return myTarget;
  }

  /** The column pairs, in key order; changed in place. */
  public List<Join> getJoins() {
    return myJoins;
  }

  /** The table between the two, for a many-to-many relationship; null when they join directly. */
  @Nullable
  public DasTable getJoinTable() {
    return myJoinTable;
  }

  /**
   * With a join table the relationship goes through it; null joins the two tables directly.
   */
  public void setJoinTable(@Nullable DasTable joinTable) {
    myJoinTable = joinTable;
  }

  /** One side of the relationship: the table it is on and the attribute it becomes in that table's entity. */
  public final class Role {
    private DasTable myTable;
    private JavaContainerType myContainerType;
    private String myAttribute;
    /**
     * Meaningful only when the container type is a map.
     */
    private DasColumn myMapKey;

    public DatabaseRelationshipData getRelationship() {
      // Roles are inner instances, so each reaches its relationship without a field of its own.
      return DatabaseRelationshipData.this;
    }

    public Role getOppositeRole() {
      // Identity comparison; each relationship has exactly these two roles, so each is the other's
      // opposite.
      return this == mySource ? myTarget : mySource;
    }

    public DasTable getTable() {
      return myTable;
    }

    public void setTable(DasTable table) {
      myTable = table;
    }

    /** The collection the attribute holds the opposite entities in; null for a single one. */
    @Nullable
    public JavaContainerType getContainerType() {
      return myContainerType;
    }

    public void setContainerType(@Nullable JavaContainerType containerType) {
      myContainerType = containerType;
    }

    public String getAttribute() {
      return myAttribute;
    }

    public void setAttribute(String attribute) {
      myAttribute = attribute;
    }

    /** The column of the opposite table that keys a map attribute; null for other containers. */
    @Nullable
    public DasColumn getMapKey() {
      return myMapKey;
    }

    public void setMapKey(@Nullable DasColumn mapKey) {
      myMapKey = mapKey;
    }
  }

  /**
   * A pair of joined columns: the source side's column and the target side's; with a join table, the join
   * table's columns that refer to each.
   */
  public static final class Join {
    private final DasColumn mySource;
    private final DasColumn mySourceJoin;
    private final DasColumn myTargetJoin;
    private final DasColumn myTarget;

    /**
     * Arguments follow the path from source to target: the source column, the join table column
     * referring to it, the join table column referring to the target, then the target column.
     */
    public Join(DasColumn source, DasColumn sourceJoin, DasColumn targetJoin, DasColumn target) {
      mySource = source;
      mySourceJoin = sourceJoin;
      myTargetJoin = targetJoin;
      myTarget = target;
    }

    public DasColumn getSource() {
      return mySource;
    }

    public DasColumn getSourceJoin() {
      return mySourceJoin;
    }

    public DasColumn getTargetJoin() {
      return myTargetJoin;
    }

    public DasColumn getTarget() {
      return myTarget;
    }
  }
}
