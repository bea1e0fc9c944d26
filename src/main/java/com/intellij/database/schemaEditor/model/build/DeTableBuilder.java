/*
 * Declares the fluent contract for filling a table. Each withX call opens a child builder for a
 * named column, key, index or foreign key. The child's add() commits it to the table and returns
 * the child builder itself, while leave() returns the table builder typed as Self. TB and CB carry
 * the outer and the child's own concrete types through the chain.
 */
package com.intellij.database.schemaEditor.model.build;

import org.jetbrains.annotations.NotNull;

public interface DeTableBuilder<Self extends DeTableBuilder<?>> {
  interface DeTableChildBuilder<TB extends DeTableBuilder<?>, CB extends DeTableChildBuilder<?, ?>> {
    CB add();

    TB leave();
  }

  interface DeTableColumnBuilder<TB extends DeTableBuilder<?>, CB extends DeTableColumnBuilder<?, ?>>
    extends DeColumnBuilder<CB>, DeTableChildBuilder<TB, CB> {
    // no-op
  }

  interface DeTableKeyBuilder<TB extends DeTableBuilder<?>, CB extends DeTableKeyBuilder<?, ?>>
    extends DeKeyBuilder<CB>, DeTableChildBuilder<TB, CB> {
    /**
     * primary marks or unmarks this key as the table's primary key, and removePrev asks that the
     * key it replaces be dropped from the table.
     */
    CB setPrimary(boolean primary, boolean removePrev);
  }

  interface DeTableIndexBuilder<TB extends DeTableBuilder<?>, CB extends DeTableIndexBuilder<?, ?>>
    extends DeIndexBuilder<CB>, DeTableChildBuilder<TB, CB> {
    // no-op
  }

  interface DeTableForeignKeyBuilder<TB extends DeTableBuilder<?>, CB extends DeTableForeignKeyBuilder<?, ?>>
    extends DeForeignKeyBuilder<CB>, DeTableChildBuilder<TB, CB> {
    // no-op
  }

  DeTableColumnBuilder<Self, ?> withColumn(@NotNull String name);

  DeTableKeyBuilder<Self, ?> withKey(@NotNull String name);

  DeTableIndexBuilder<Self, ?> withIndex(@NotNull String name);

  DeTableForeignKeyBuilder<Self, ?> withForeignKey(@NotNull String name);

}
