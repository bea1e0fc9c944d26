/*
 * Fluent editor for a foreign key that writes straight into one DeForeignKey. The key comes from
 * create, which builds it under a table in that table's model, or from modify, which takes an
 * existing key. Each setter updates a field of it and returns the builder, and build hands back
 * that same object.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeForeignKeyBuilderRaw<Self extends DeForeignKeyBuilderRaw<?>> extends DeBuilderBase<Self> implements DeForeignKeyBuilder<Self> {
  private final DeForeignKey myForeignKey;

  public static DeForeignKeyBuilderRaw<?> create(@NotNull String name, @NotNull DeTable parent) {
    return modify(new DeForeignKey(name, parent, parent.model));
  }

  public static DeForeignKeyBuilderRaw<?> modify(@NotNull DeForeignKey fk) {
    return new DeForeignKeyBuilderRawImpl(fk);
  }

  public @NotNull DeForeignKey build() {
    return myForeignKey;
  }

  protected DeForeignKeyBuilderRaw(@NotNull DeForeignKey fk) {
    myForeignKey = fk;
  }

  /**
   * Overwrites any earlier target; null is accepted.
   */
  public Self setTarget(@Nullable DeTable target) {
    myForeignKey.target = target;
    return self();
  }

  /**
   * Each call adds one Ref pairing from with to, and either column may be null.
   */
  public Self addRef(@Nullable DeColumn from, @Nullable DeColumn to) {
    myForeignKey.refs.add(new DeForeignKey.Ref(from, to));
    return self();
  }

  /**
   * Later calls replace earlier rules; the same holds for the delete rule and deferrability.
   */
  public Self setUpdateRule(@NotNull DasForeignKey.RuleAction rule) {
    myForeignKey.updateRule = rule;
    return self();
  }

  public Self setDeleteRule(@NotNull DasForeignKey.RuleAction rule) {
    myForeignKey.deleteRule = rule;
    return self();
  }

  public Self setDeferrability(@NotNull DasForeignKey.Deferrability deferrability) {
    myForeignKey.deferrability = deferrability;
    return self();
  }

  /**
   * Closes the Self type on itself so create and modify can return a usable instance.
   */
  private static class DeForeignKeyBuilderRawImpl extends DeForeignKeyBuilderRaw<DeForeignKeyBuilderRawImpl> {
    protected DeForeignKeyBuilderRawImpl(@NotNull DeForeignKey fk) {
      super(fk);
    }
  }
}
