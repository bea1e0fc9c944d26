/*
 * Editable foreign-key model: an ordered list of column pairs (referencing column, referenced
 * column) plus the referenced table, update and delete rules and deferrability. copyFrom rebuilds
 * all of that state from another foreign key through a DeCopier. isAlteredIgnoringChild compares
 * the state with another foreign key to tell whether it changed. The referencing side of each pair
 * is exposed as the key's columns and the referenced side through getTargetColumns.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeForeignKey extends DeColumnListBase {
  /**
   * Referenced table; may be null, and is compared with isObjectIdentityAltered when checking for
   * changes.
   */
  @Nullable public DeTable target;
  /**
   * Position i links the i-th referencing column to the i-th referenced column, and either side of
   * a pair may be null.
   */
  @NotNull public final List<Ref> refs = new ArrayList<>();
  /**
   * The rules start as NO_ACTION and NOT_DEFERRABLE until assigned or copied from another key.
   */
  public DasForeignKey.RuleAction updateRule = DasForeignKey.RuleAction.NO_ACTION;
  public DasForeignKey.RuleAction deleteRule = DasForeignKey.RuleAction.NO_ACTION;
  public DasForeignKey.Deferrability deferrability = DasForeignKey.Deferrability.NOT_DEFERRABLE;

  protected DeForeignKey(@NotNull DeModel model) {
    super(model);
  }

  public DeForeignKey(@NotNull String name, @NotNull DeTable table, @NotNull DeModel model) {
    super(name, table, model);
  }

  @Override
  @NotNull
  public DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier copier) {
    super.copyFrom(obj, withChildren, copier);
    DeForeignKey fk = (DeForeignKey)obj;
    target = copier.copy(fk.target, true);
    // Cleared first so copying replaces the pairs instead of appending to any already present.
    refs.clear();
    for (Ref ref : fk.refs) {
      DeColumn reference = copier.copy(ref.ref, false);
      DeColumn target = copier.copy(ref.target, false);
      refs.add(new Ref(reference, target));
    }
    updateRule = fk.updateRule;
    deleteRule = fk.deleteRule;
    deferrability = fk.deferrability;
    return this;
  }

  @Override
  @NotNull
  public JBIterable<@Nullable DeColumn> getColumns() {
    // Referencing side of each pair in refs order; null columns stay in the sequence so positions
    // keep matching getTargetColumns.
    return JBIterable.from(refs).transform(r -> r.ref);
  }

  @NotNull
  public JBIterable<@Nullable DeColumn> getTargetColumns() {
    return JBIterable.from(refs).transform(r -> r.target);
  }

  @NotNull
  public Iterable<@NotNull String> getTargetColumnNames() {
    // Null target columns become DasUtil.NO_NAME rather than being dropped, so there is still one
    // name per pair.
    return getTargetColumns().map(c -> c == null ? DasUtil.NO_NAME : c.name);
  }

  /**
   * Immutable column pair whose equality uses both sides, with null equal only to null, so Ref(a,
   * null) and Ref(null, a) are not equal.
   */
  public static class Ref {
    @Nullable public final DeColumn ref;
    @Nullable public final DeColumn target;

    public Ref(@Nullable DeColumn ref, @Nullable DeColumn target) {
      this.ref = ref;
      this.target = target;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Ref ref1 = (Ref)o;
      if (!Objects.equals(ref, ref1.ref)) return false;
      if (!Objects.equals(target, ref1.target)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = ref != null ? ref.hashCode() : 0;
      // A null side contributes 0, so a pair with both sides null hashes to 0.
      result = 31 * result + (target != null ? target.hashCode() : 0);
      return result;
    }
  }

  @Override
  @NotNull
  public DeObject emptyClone(@NotNull DeModel model) {
    return new DeForeignKey(model);
  }

  @Override
  public boolean isAlteredIgnoringChild(@NotNull DeObject other,
                                        @NotNull Collection<? extends DeObject> children,
                                        @NotNull Collection<? extends DeObject> otherChildren) {
    // The cast requires other to be a DeForeignKey. Enum fields are compared first, then the
    // referenced table and referenced columns. The remaining checks are left to the superclass,
    // and the || chain stops at the first difference found.
    DeForeignKey otherFk = (DeForeignKey)other;
    return updateRule != otherFk.updateRule ||
           deleteRule != otherFk.deleteRule ||
           deferrability != otherFk.deferrability ||
           isObjectIdentityAltered(target, otherFk.target) ||
           isObjectsIdentityAltered(getTargetColumns(), otherFk.getTargetColumns()) ||
           super.isAlteredIgnoringChild(other, children, otherChildren);
  }

  @Override
  @NotNull
  public ObjectKind getKind() {
    return ObjectKind.FOREIGN_KEY;
  }
}
