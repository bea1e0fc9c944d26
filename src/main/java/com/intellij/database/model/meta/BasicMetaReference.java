package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A reference of one kind of model element to another element (a column to its type, an index to its
 * tablespace): its id, the properties that name the target, and where the target is looked up. The scope
 * and the target kinds are bound once the meta objects exist.
 */
public class BasicMetaReference<E extends BasicElement, T> {
  public final @NotNull BasicMetaReferenceId<T> id;
  public final int arity;
  public final @NotNull List<BasicMetaPropertyId<?>> properties;
  private final Function<? super E, ? extends T> myResolver;
  private BasicMetaObject<?> myScope;
  /**
   * Empty until bind, so getTargets never returns null.
   */
  private List<BasicMetaObject<?>> myTargets = Collections.emptyList();

  public BasicMetaReference(@NotNull BasicMetaReferenceId<T> id,
                            int arity,
                            @NotNull Function<? super E, ? extends T> resolver,
                            @NotNull BasicMetaPropertyId<?>[] properties) {
    this.id = id;
    this.arity = arity;
    // Arrays.asList is a fixed-size view over the caller's array, so writes to that array show in
    // properties.
    this.properties = Arrays.asList(properties);
    myResolver = resolver;
  }

  /** The element the reference leads to, or null when it cannot be found. */
  public @Nullable T resolve(@NotNull E element) {
    // Whatever the resolver returns; nothing here checks it against targetClass or the bound
    // targets.
    return myResolver.apply(element);
  }

  /**
   * May be called again; the last call wins, and targets is wrapped the same way as properties.
   */
  public void bind(@NotNull BasicMetaObject<?> scope, @NotNull BasicMetaObject<?>[] targets) {
    myScope = scope;
    myTargets = Arrays.asList(targets);
  }

  /** The kind of element under which the target is looked up, or null until bound. */
  public @Nullable BasicMetaObject<?> getScope() {
    return myScope;
  }

  public @NotNull List<BasicMetaObject<?>> getTargets() {
    return myTargets;
  }

  @Override
  public String toString() {
    return id.name;
  }
}
