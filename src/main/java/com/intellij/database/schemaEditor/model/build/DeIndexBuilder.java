/*
 * Fluent index contract: add sorted column items and set uniqueness, each returning the builder.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.model.DasIndex;
import com.intellij.database.schemaEditor.model.DeColumn;

import org.jetbrains.annotations.NotNull;

public interface DeIndexBuilder<Self extends DeIndexBuilder<?>> {
  Self addItem(@NotNull DeColumn col, @NotNull DasIndex.Sorting sorting);
  Self setUnique(boolean unique);
}
