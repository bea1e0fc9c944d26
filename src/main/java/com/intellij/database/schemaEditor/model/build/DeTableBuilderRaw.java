/*
 * Builds or edits a DeTable and hands out child builders for its columns, keys, indices and
 * foreign keys. Each withX call creates a child object whose parent and model are the table's and
 * wraps it in a non-static inner builder. The table is unchanged until that builder's add()
 * appends the child to the matching collection. leave() returns the outer builder, so one chain
 * can populate several children.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeIndex;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.schemaEditor.model.DeTableKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates table objects and corresponding builders for objects included.
 *
 * @see DeTableBuilder
 */
public class DeTableBuilderRaw<Self extends DeTableBuilderRaw<?>> extends DeBuilderBase<Self> implements DeTableBuilder<Self> {
  private final DeTable myTable;

  public static DeTableBuilderRaw<?> create(@NotNull String name, @Nullable DeObject parent, @NotNull DeModel model) {
    return modify(new DeTable(name, parent, model));
  }

  @Override
  public DeTableColumnBuilderRaw<?> withColumn(@NotNull String name) {
    // The new column already names myTable as its parent, yet it is not in myTable.columns until
    // add() is called on the returned builder.
    return new DeTableColumnBuilderRawImpl(new DeColumn(name, myTable, myTable.model));
  }

  @Override
  public DeTableKeyBuilderRaw<?> withKey(@NotNull String name) {
    return new DeTableKeyBuilderRawImpl(new DeTableKey(name, myTable, myTable.model));
  }

  @Override
  public DeTableIndexBuilderRaw<?> withIndex(@NotNull String name) {
    return new DeTableIndexBuilderRawImpl(new DeIndex(name, myTable, myTable.model));
  }

  @Override
  public DeTableForeignKeyBuilderRaw<?> withForeignKey(@NotNull String name) {
    return new DeTableForeignKeyBuilderRawImpl(new DeForeignKey(name, myTable, myTable.model));
  }

  public static DeTableBuilderRaw<?> create(@NotNull String name, @Nullable DeObject parent) {
    // Without a parent there is no model to inherit, so the table falls back to DeModel.STUB; the
    // other create overload takes the model explicitly.
    return modify(new DeTable(name, parent, parent == null ? DeModel.STUB : parent.model));
  }

  public static DeTableBuilderRaw<?> modify(@NotNull DeTable table) {
    return new DeTableBuilderRaw<>(table);
  }

  @NotNull
  public DeTable build() {
    return myTable;
  }

  protected DeTableBuilderRaw(@NotNull DeTable table) {
    this.myTable = table;
  }

  /**
   * Non-static so that add() can reach myTable and leave() can return the enclosing builder's self
   * type.
   */
  public class DeTableColumnBuilderRaw<CB extends DeTableColumnBuilderRaw<?>>
    extends DeColumnBuilderRaw<CB> implements DeTableColumnBuilder<Self, CB> {
    protected DeTableColumnBuilderRaw(@NotNull DeColumn column) {
      super(column);
    }

    @Override
    public CB add() {
      // Appends the wrapped column to the table and stays on this child builder, so further column
      // setters may follow.
      myTable.columns.add(build());
      return self();
    }

    @Override
    public Self leave() {
      return DeTableBuilderRaw.this.self();
    }
  }


  public class DeTableKeyBuilderRaw<CB extends DeTableKeyBuilderRaw<?>>
    extends DeKeyBuilderRaw<CB> implements DeTableKeyBuilder<Self, CB> {
    protected DeTableKeyBuilderRaw(@NotNull DeTableKey key) {
      super(key);
    }

    @Override
    public CB add() {
      myTable.keys.add(build());
      return self();
    }

    @Override
    public Self leave() {
      return DeTableBuilderRaw.this.self();
    }

    @Override
    public CB setPrimary(boolean primary, boolean removePrev) {
      // Example: the table's primary key is pk1 and this builder wraps pk2. setPrimary(false, x)
      // returns untouched because pk2 is not primary. setPrimary(true, true) makes pk2 primary and
      // removes pk1 from keys, while setPrimary(true, false) keeps pk1 as an ordinary key.
      DeTableKey prev = myTable.keys.getPrimaryKey();
      if (!primary && prev != myKey) return self();
      // Only marks the key; it does not put myKey into the table's keys, which still takes add().
      myTable.keys.setPrimaryKey(primary ? myKey : null);
      // The prev != myKey test stops a key from deleting itself when it is re-marked or unmarked.
      if (prev != null && prev != myKey && removePrev) {
        myTable.keys.remove(prev);
      }
      return self();
    }

  }

  public class DeTableIndexBuilderRaw<CB extends DeTableIndexBuilderRaw<?>>
    extends DeIndexBuilderRaw<CB> implements DeTableIndexBuilder<Self, CB> {
    protected DeTableIndexBuilderRaw(@NotNull DeIndex index) {
      super(index);
    }

    @Override
    public CB add() {
      myTable.indices.add(build());
      return self();
    }

    @Override
    public Self leave() {
      return DeTableBuilderRaw.this.self();
    }
  }

  public class DeTableForeignKeyBuilderRaw<CB extends DeTableForeignKeyBuilderRaw<?>>
    extends DeForeignKeyBuilderRaw<CB> implements DeTableForeignKeyBuilder<Self, CB>  {
    protected DeTableForeignKeyBuilderRaw(@NotNull DeForeignKey fk) {
      super(fk);
    }

    @Override
    public CB add() {
      myTable.foreignKeys.add(build());
      return self();
    }

    @Override
    public Self leave() {
      return DeTableBuilderRaw.this.self();
    }
  }

  /**
   * These final subclasses bind each child builder's CB to itself so self() yields the concrete
   * builder; the withX methods create them.
   */
  private final class DeTableColumnBuilderRawImpl extends DeTableColumnBuilderRaw<DeTableColumnBuilderRawImpl> {
    private DeTableColumnBuilderRawImpl(@NotNull DeColumn column) {
      super(column);
    }
  }

  private final class DeTableKeyBuilderRawImpl extends DeTableKeyBuilderRaw<DeTableKeyBuilderRawImpl> {
    private DeTableKeyBuilderRawImpl(@NotNull DeTableKey key) {
      super(key);
    }
  }

  private final class DeTableIndexBuilderRawImpl extends DeTableIndexBuilderRaw<DeTableIndexBuilderRawImpl> {
    private DeTableIndexBuilderRawImpl(@NotNull DeIndex index) {
      super(index);
    }
  }

  private final class DeTableForeignKeyBuilderRawImpl extends DeTableForeignKeyBuilderRaw<DeTableForeignKeyBuilderRawImpl> {
    private DeTableForeignKeyBuilderRawImpl(@NotNull DeForeignKey fk) {
      super(fk);
    }
  }
}
