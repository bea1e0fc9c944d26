/*
 * Passes the type source up to JSTypeBaseImpl and adds nothing of its own.
 */
package com.intellij.lang.javascript.psi.types;

import org.jetbrains.annotations.NotNull;

/**
 * A type without nested types.
 */
public abstract class JSSimpleTypeBaseImpl extends JSTypeBaseImpl {
  protected JSSimpleTypeBaseImpl(@NotNull JSTypeSource source) {
    super(source);
  }
}
