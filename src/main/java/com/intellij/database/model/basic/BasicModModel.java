package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

/** A model whose elements may be changed, through {@link #modify}. */
public interface BasicModModel extends BasicModel {
  /** Runs the change on the model's root, seen as the class given. */
  <R> void modify(@NotNull Class<R> rootClass, @NotNull Consumer<? super R> change);
}
