package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

/** A model whose elements may be changed, through {@link #modify}. */
public interface BasicModModel extends BasicModel {
  /** Runs the change on the model's root, seen as the class given. */
  <R> void modify(@NotNull Class<R> rootClass, @NotNull Consumer<? super R> change);

  /** Runs the change on an element of the model, seen as the class given. */
  @SuppressWarnings("unchecked")
  default <E> void modify(@NotNull Object element, @NotNull Class<E> elementClass, @NotNull Consumer<? super E> change) {
    // The root given to the change is ignored and elementClass is not checked, so an element of
    // the wrong class fails only where the change uses it.
    modify(Object.class, root -> change.accept((E)element));
  }

  /** Runs the change on an element of the model, seen as the class given; the flag is the caller's and changes nothing here. */
  default <E> void modify(@NotNull Object element, @NotNull Class<E> elementClass, boolean flag, @NotNull Consumer<? super E> change) {
    // The flag is dropped, so this behaves exactly like the three-argument form.
    modify(element, elementClass, change);
  }

  /** Whether the element belongs to this model. */
  default boolean contains(@NotNull BasicElement element) {
    // Climbs to the topmost ancestor; the element belongs only if that is this model's root,
    // compared by identity.
    BasicElement e = element;
    while (e.getParent() != null) e = e.getParent();
    return e == getRoot();
  }

  /** Puts the model aside when it is not used any more. */
  default void shelve(boolean shelve) { }

  /** Runs work that writes the source texts of the model. */
  default void writeSources(@NotNull Runnable work) { work.run(); }

  /** The state of the database the schema's sources were read at; null when they were not. */
  default @org.jetbrains.annotations.Nullable Long getSchemaSourcesVersion(@NotNull BasicSchema schema) { return null; }

  /**
   * Ignored by default, to go with a getter that always reports null.
   */
  default void setSchemaSourcesVersion(@NotNull BasicSchema schema, @org.jetbrains.annotations.Nullable Long version) { }
}
