/*
 * Fluent foreign-key contract; each setter returns the builder, covering target table, column
 * pairs, update and delete rules and deferrability.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DeForeignKeyBuilder<Self extends DeForeignKeyBuilder<?>> {
  Self setTarget(@Nullable DeTable target);
  Self addRef(@Nullable DeColumn from, @Nullable DeColumn to);
  Self setUpdateRule(@NotNull DasForeignKey.RuleAction rule);
  Self setDeleteRule(@NotNull DasForeignKey.RuleAction rule);
  Self setDeferrability(@NotNull DasForeignKey.Deferrability deferrability);
}
