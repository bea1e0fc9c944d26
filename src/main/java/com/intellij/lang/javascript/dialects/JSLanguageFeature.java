/*
 * Lists constructs that differ between dialects as enum constants. Each constant carries a fixed
 * readable label, which the constructor stores and getDescription returns.
 */
package com.intellij.lang.javascript.dialects;

import org.jetbrains.annotations.NotNull;

/**
 * Language constructs that only some JavaScript dialects have.
 */
public enum JSLanguageFeature {
  TYPES("Types"),
  GENERICS("Generics"),
  THROW_EXPRESSIONS("Throw expressions"),
  DECORATOR_DECLARATIONS("Decorator declarations"),
  PRIVATE_SHARP_SYNTAX("Private # names"),
  VISIBILITY_MODIFIERS("Visibility modifiers"),
  IMPORT_DECLARATIONS("Import declarations");

  @NotNull private final String myDescription;

  JSLanguageFeature(@NotNull String description) {
    myDescription = description;
  }

  @NotNull
  public String getDescription() {
    return myDescription;
  }
}
