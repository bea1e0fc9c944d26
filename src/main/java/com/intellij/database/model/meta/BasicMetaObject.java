package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * One kind of model element: its object kind and interface, how a bare element is made and filled from stored
 * properties, its properties and references, and the kinds of its children, in the order of its families.
 */
public class BasicMetaObject<E extends BasicElement> {
  public final @NotNull ObjectKind kind;
  public final @NotNull Class<E> clazz;
  public final @NotNull Supplier<? extends E> factory;
  /** Fills an element of this kind from its stored properties. */
  public final @NotNull BiConsumer<BasicElement, Map<String, String>> dataDeserializer;
  public final @NotNull List<BasicMetaProperty<E, ?>> properties;
  public final @NotNull List<BasicMetaReference<E, ?>> references;
  public final @NotNull List<BasicMetaObject<?>> children;

  @SafeVarargs
  public BasicMetaObject(@NotNull ObjectKind kind,
                         @NotNull Class<E> clazz,
                         @NotNull Supplier<? extends E> factory,
                         @NotNull BiConsumer<? super E, Map<String, String>> dataDeserializer,
                         BasicMetaProperty<E, ?> @Nullable [] properties,
                         BasicMetaReference<E, ?> @Nullable [] references,
                         BasicMetaObject<?>... children) {
    this.kind = kind;
    this.clazz = clazz;
    this.factory = factory;
    // The wrapper lets any BasicElement be passed; clazz.cast throws ClassCastException when the
    // element is not of this kind, before the deserializer sees it.
    this.dataDeserializer = (e, values) -> dataDeserializer.accept(clazz.cast(e), values);
    // A null array gives an empty list; List.of throws NullPointerException on a null entry.
    this.properties = properties == null ? Collections.emptyList() : List.of(properties);
    this.references = references == null ? Collections.emptyList() : List.of(references);
    List<BasicMetaObject<?>> list = new ArrayList<>();
    // A meta object without children is declared with a single null.
    if (children != null) for (BasicMetaObject<?> child : children) if (child != null) list.add(child);
    // Null entries are dropped, so children never holds null and keeps the declared order.
    this.children = Collections.unmodifiableList(list);
  }

  private BasicMetaModel<?> myModel;

  /** The meta model this object belongs to. */
  public @NotNull Class<E> getApiClass() {
    return clazz;
  }

  /**
   * Null until attachTo has run.
   */
  public @NotNull BasicMetaModel<?> getModel() {
    return myModel;
  }

  /** Ties this object and its children to their meta model; the meta model does it when it is made. */
  void attachTo(@NotNull BasicMetaModel<?> model) {
    myModel = model;
    for (BasicMetaObject<?> child : children) {
      // The check stops the walk at a child already tied to this model, so a kind met under
      // several parents, or under itself, is visited once and the walk ends.
      if (child.myModel != model) {
        // Set only on the first visit and before recursing, so the parent is the first object met
        // in depth-first order.
        child.myParent = this;
        child.attachTo(model);
      }
    }
  }

  private BasicMetaObject<?> myParent;

  /** The meta object this kind was first met under, from the root; null for the root. */
  public @Nullable BasicMetaObject<?> getParent() {
    return myParent;
  }

  /** A new element of this kind, with every property at its default. */
  public @NotNull E newElement() {
    return factory.get();
  }

  /** A new element of this kind outside any model, as {@link #newElement()}. */
  public @NotNull E newDataObject() {
    return newElement();
  }

  /** The meta object of this kind's children of the given kind, or null when it has none. */
  public @Nullable BasicMetaObject<?> getChild(@NotNull ObjectKind kind) {
    // First match in declared order; kinds are compared by identity.
    for (BasicMetaObject<?> child : children) {
      if (child.kind == kind) return child;
    }
    return null;
  }

  public @Nullable BasicMetaProperty<E, ?> getProperty(@NotNull BasicMetaPropertyId<?> id) {
    for (BasicMetaProperty<E, ?> property : properties) {
      // Compared by identity, as property ids are made once.
      if (property.id == id) return property;
    }
    return null;
  }

  /** Copies every property of {@code from} to {@code to}. */
  @SuppressWarnings("unchecked")
  public void copyProperties(@NotNull E from, @NotNull E to) {
    for (BasicMetaProperty<E, ?> property : properties) {
      ((BasicMetaProperty<E, Object>)property).set(to, property.get(from));
    }
  }

  /** Whether the two elements agree on every property. */
  public boolean equalProperties(@NotNull E a, @NotNull E b) {
    for (BasicMetaProperty<E, ?> property : properties) {
      // Objects.equals, so two null values count as equal.
      if (!Objects.equals(property.get(a), property.get(b))) return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return kind.toString();
  }
}
