/*
 * Fluent column contract; withType returns the builder so calls chain.
 */
package com.intellij.database.schemaEditor.model.build;

import org.jetbrains.annotations.NotNull;

public interface DeColumnBuilder<Self extends DeColumnBuilder<?>> {
  Self withType(@NotNull String dataType);
}
