/*
 * A leaf node of the SQL tree holding one token's element type and text; string literal tokens
 * extend it.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/**
 * A token of the SQL tree.
 */
public class SqlTokenElement extends LeafPsiElement {
  public SqlTokenElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }
}
