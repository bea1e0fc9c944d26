package com.intellij.thymeleaf.lang.lexer;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Node and token type of the Thymeleaf expression language.
 */
public class ThymesElementType extends IElementType {
  public ThymesElementType(@NonNls @NotNull String debugName) {
    // No language is passed; the type is not tied to one.
    super(debugName, null);
  }
}
