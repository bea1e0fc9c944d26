/*
 * Models a table being edited as a tree. The table holds its columns, indices, foreign keys,
 * constraints and keys as children, plus a parent, a temporary flag and grants. Copying goes
 * through a DeCopier in two steps: copyFrom sets the table's own fields and copyChildrenFrom
 * rebuilds the child collections, with emptyClone supplying the blank target.
 * isAlteredIgnoringChild pairs each child with the object returned by its getEditedObject, skips
 * the children the caller asks to ignore, and then asks each remaining pair whether it changed.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ArrayListSet;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeTable extends DeObject {
  /**
   * Placeholder table with no parent, used by DeTableChild as the table a child points to until a
   * real one is assigned.
   */
  public static final DeTable STUB = new DeTable("STUB", null, DeModel.STUB);

  public final List<DeColumn> columns = new ArrayList<>();
  public final ArrayListSet<DeIndex> indices = new ArrayListSet<>();
  public final ArrayListSet<DeForeignKey> foreignKeys = new ArrayListSet<>();
  public final ArrayListSet<DeConstraint> constraints = new ArrayListSet<>();
  public final DeKeysSet keys = new DeKeysSet();
  public boolean temporary;
  /**
   * Returned by getParent; null for STUB.
   */
  public @Nullable DeObject parent;
  public final List<DeGrant> grants = new ArrayList<>();

  /** The path of the table, through its parents, as the objects of a model are found by. */
  public @Nullable com.intellij.database.util.ObjectPath getPath() {
    return com.intellij.database.util.ObjectPaths.of(this);
  }

  public DeTable(@NotNull DeModel model) {
    super(model);
  }

  public DeTable(@NotNull String name, @Nullable DeObject parent, @NotNull DeModel model) {
    super(name, model);
    this.parent = parent;
  }

  @Override
  public @Nullable DeTable getEditedDeObject() {
    return (DeTable)super.getEditedDeObject();
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeObject.DeCopier copier) {
    super.copyFrom(obj, withChildren, copier);
    DeTable tab = (DeTable)obj;
    // The parent goes to the copier with withChildren false, while copyChildrenFrom copies every
    // child with true.
    parent = copier.copy(tab.parent, false);
    temporary = tab.temporary;
    grants.clear();
    // Grants do not pass through the copier, so both tables end up holding the same DeGrant
    // instances.
    grants.addAll(tab.grants);
    return this;
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeTable(model);
  }

  @Override
  public void copyChildrenFrom(@NotNull DeObject obj, @NotNull DeObject.DeCopier copier) {
    super.copyChildrenFrom(obj, copier);

    DeTable tab = (DeTable)obj;

    // Each collection is cleared first, so calling this on a filled table replaces its children
    // instead of appending to them.
    columns.clear();
    for (DeColumn column : tab.columns) {
      columns.add(copier.copy(column, true));
    }

    indices.clear();
    for (DeIndex index : tab.indices) {
      indices.add(copier.copy(index, true));
    }

    foreignKeys.clear();
    for (DeForeignKey foreignKey : tab.foreignKeys) {
      foreignKeys.add(copier.copy(foreignKey, true));
    }

    constraints.clear();
    for (DeConstraint constraint : tab.constraints) {
      constraints.add(copier.copy(constraint, true));
    }

    // The copied keys are handed to setKeys in one call, and only then is the primary key copied
    // and set on its own.
    List<DeTableKey> newKeys = new SmartList<>();
    for (DeTableKey key : tab.keys) {
      newKeys.add(copier.copy(key, true));
    }
    keys.setKeys(newKeys);
    keys.setPrimaryKey(copier.copy(tab.keys.getPrimaryKey(), true));
  }

  @Override
  public @NotNull JBIterable<DeObject> getChildren() {
    // Children come in a fixed order: columns, indices, foreign keys, constraints, then keys.
    return JBIterable.<DeObject>from(columns)
      .append(indices)
      .append(foreignKeys)
      .append(constraints)
      .append(keys);
  }

  @Override
  public @Nullable DeObject getParent() {
    return parent;
  }

  @Override
  public boolean isAlteredIgnoringChild(@NotNull DeObject other,
                                        @NotNull Collection<? extends DeObject> children,
                                        @NotNull Collection<? extends DeObject> otherChildren) {
    DeTable table = (DeTable)other;
    // Holds what the comparison must skip on the other table's side: otherChildren plus the edited
    // objects of the ignored children.
    Collection<Object> editedIgnore;
    // With no ignored children there is nothing to add, so otherChildren is used directly through
    // an unchecked cast.
    if (children.isEmpty()) {
      //noinspection unchecked
      editedIgnore = (Collection<Object>)(Collection<?>)otherChildren;
    } else {
      editedIgnore = new HashSet<>();
      //noinspection SSBasedInspection
      for (DeObject child : children) {
        if (child.getEditedObject() != null) {
          editedIgnore.add(child.getEditedObject());
        }
      }
      editedIgnore.addAll(otherChildren);
    }

    // The table's own fields and the base class are checked before any child collection is walked.
    return temporary != table.temporary ||
           !grants.equals(table.grants) ||
           super.isAlteredIgnoringChild(other, children, otherChildren) ||
           isAltered(columns, table.columns, children, editedIgnore) ||
           isAltered(indices, table.indices, children, editedIgnore) ||
           isAltered(foreignKeys, table.foreignKeys, children, editedIgnore) ||
           isAltered(constraints, table.constraints, children, editedIgnore) ||
           isAltered(keys, table.keys, children, editedIgnore);
  }

  /**
   * Order-insensitive check. Every non-ignored element of a must map through getEditedObject into
   * b, and every element of b not skipped must be one of those targets; only then is each pair
   * tested. Example: a={k1,k2}, b={e1}, ignore={k2}, and k1 edits e1. Then k1 maps into b, e1 is
   * matched, and the result is k1.isAltered(e1).
   */
  private static boolean isAltered(@NotNull Collection<? extends DeObject> a,
                                   @NotNull Collection<? extends DeObject> b,
                                   @NotNull Collection<? extends DeObject> ignore,
                                   @NotNull Collection<?> editedIgnore) {
    Set<DeObject> edited = new HashSet<>();
    for (DeObject object : a) {
      if (ignore.contains(object)) continue;
      DeObject editedObject = object.getEditedObject();
      if (!b.contains(editedObject)) return true;
      edited.add(editedObject);
    }
    for (DeObject object : b) {
      if (editedIgnore.contains(object) || edited.contains(object)) continue;
      return true;
    }
    for (DeObject object : a) {
      if (ignore.contains(object)) continue;
      if (object.isAltered(Objects.requireNonNull(object.getEditedObject()))) return true;
    }
    return false;
  }

  /**
   * Both null counts as unchanged and one null as changed; otherwise a is unchanged only if it
   * edits exactly b and reports no alteration against it.
   */
  private static boolean isAltered(@Nullable DeObject a, @Nullable DeObject b) {
    if (a == null || b == null) return a != b;
    return a.getEditedObject() != b || a.isAltered(a.getEditedObject());
  }

  /**
   * Order-sensitive check that walks both lists together, steps past ignored entries on either
   * side, and pairs the rest by position. Example: a=[c1,c2,c3], b=[e1,e3], ignore={c2}, with c1
   * editing e1 and c3 editing e3. Then c1 is compared with e1, c2 is skipped, c3 is compared with
   * e3, and both lists end together.
   */
  private static boolean isAltered(@NotNull List<? extends DeObject> a,
                                   @NotNull List<? extends DeObject> b,
                                   @NotNull Collection<? extends DeObject> ignore,
                                   @NotNull Collection<?> editedIgnore) {
    int i = 0;
    int j = 0;
    while (i < a.size() && j < b.size()) {
      boolean skip = false;
      if (ignore.contains(a.get(i))) {
        i++;
        skip = true;
      }
      if (editedIgnore.contains(b.get(j))) {
        j++;
        skip = true;
      }
      if (skip) continue;
      if (isAltered(a.get(i), b.get(j))) return true;
      i++;
      j++;
    }
    // Any leftover element on either side that is not ignored means the lists differ.
    while (i < a.size() && ignore.contains(a.get(i))) i++;
    while (j < b.size() && editedIgnore.contains(b.get(j))) j++;
    return i != a.size() || j != b.size();
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.TABLE;
  }

  /**
   * The tests are separate rather than an else chain, so an object of several of these types is
   * removed from every matching collection.
   */
  public void removeChild(@NotNull DeObject child) {
    if (child instanceof DeColumn) columns.remove(child);
    if (child instanceof DeIndex) indices.remove(child);
    if (child instanceof DeForeignKey) foreignKeys.remove(child);
    if (child instanceof DeConstraint) constraints.remove(child);
    if (child instanceof DeTableKey) keys.remove(child);
  }
}
