package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A transform that first expands each type (puts in what it stands for) and then processes the expanded type. When
 * processing leaves the expanded type as it is ({@link JSTypeBaseImpl#getSelfNoTransformationType()}), a recursive
 * transformer goes on into the types nested in the expanded type; a type that expands to itself stays.
 */
public abstract class JSRecursiveExpandTransformer implements JSRecursiveTypeTransformer {
  private final boolean myRecursive;

  protected JSRecursiveExpandTransformer(boolean recursive) {
    myRecursive = recursive;
  }

  @NotNull
  protected abstract JSType expand(@NotNull JSType type);

  @NotNull
  protected abstract JSType processExpanded(@NotNull JSType type);

  @Override
  public JSType fun(JSType type) {
    JSType expanded = expand(type);
    JSType processed = processExpanded(expanded);
    // Anything other than the sentinel, compared by identity, is the final result.
    if (processed != JSTypeBaseImpl.getSelfNoTransformationType()) return processed;
    // When expansion changed nothing, or the transform is not recursive, the original type is
    // returned, not the expanded one.
    if (expanded == type || !myRecursive) return type;
    // Recurses with this same transformer into the expanded type's nested types.
    JSType transformed = expanded.transformTypeHierarchy(this);
    // A null result falls back to the expanded type.
    return transformed != null ? transformed : expanded;
  }
}
