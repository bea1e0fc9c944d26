package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A property of one kind of model element: its id, its default value, and how it is read from and written to an
 * element. An internal property is kept by the model but not shown or edited.
 */
public class BasicMetaProperty<E extends BasicElement, T> {
  public final @NotNull BasicMetaPropertyId<T> id;
  public final @Nullable T def;
  public final boolean internal;
  private final Function<? super E, ? extends T> myGetter;
  private final BiConsumer<? super E, ? super T> mySetter;

  @SuppressWarnings("unchecked")
  public BasicMetaProperty(@NotNull BasicMetaPropertyId<? extends T> id,
                           @Nullable T def,
                           @NotNull Function<? super E, ? extends T> getter,
                           @NotNull BiConsumer<? super E, ? super T> setter,
                           boolean internal) {
    // The id may be of a narrower value type than T; it is held as T so get, set and id agree on
    // one type.
    this.id = (BasicMetaPropertyId<T>)id;
    this.def = def;
    this.internal = internal;
    myGetter = getter;
    mySetter = setter;
  }

  public T get(@NotNull E element) { return myGetter.apply(element); }

  public void set(@NotNull E element, T value) { mySetter.accept(element, value); }

  /** This property as one of values of the given class, or null when its values are of another class. */
  @SuppressWarnings("unchecked")
  public <V> @Nullable BasicMetaProperty<E, V> tryCast(@NotNull Class<? super V> valueClass) {
    // Only the id's value class is checked, not def or the getter; a primitive class matches its
    // box, so int matches Integer.class and Number.class.
    return id.tryCast(valueClass) == null ? null : (BasicMetaProperty<E, V>)this;
  }

  @Override
  public String toString() { return id.name; }
}
