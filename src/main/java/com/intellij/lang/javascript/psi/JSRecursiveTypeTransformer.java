package com.intellij.lang.javascript.psi;

import com.intellij.util.Function;

/**
 * A transform for {@link JSType#transformTypeHierarchy}: it is given each type of a hierarchy, nested ones first.
 */
@FunctionalInterface
public interface JSRecursiveTypeTransformer extends Function<JSType, JSType> {
}
