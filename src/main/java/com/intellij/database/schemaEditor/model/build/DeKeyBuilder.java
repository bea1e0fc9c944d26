/*
 * Fluent key contract; each addColumn call adds one column and returns the builder.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.schemaEditor.model.DeColumn;

import org.jetbrains.annotations.NotNull;

public interface DeKeyBuilder<Self extends DeKeyBuilder<?>> {
  Self addColumn(@NotNull DeColumn column);
}
