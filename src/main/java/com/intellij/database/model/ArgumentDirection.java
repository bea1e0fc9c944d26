package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;

/**
 * The direction of a routine argument; {@link #code} is the character a model stores.
 */
public enum ArgumentDirection {
  IN('I'),
  OUT('O'),
  INOUT('M'),
  RETURN('R'),
  RESULT('T'),
  SELF('S');

  public final char code;

  ArgumentDirection(char code) {
    this.code = code;
  }

  public boolean isIn() { return this == IN || this == INOUT; }

  public boolean isOut() { return this == OUT || this == INOUT; }

  public boolean isReturnOrResult() { return this == RETURN || this == RESULT; }

  /**
   * An unknown code gives null. Codes are unique, so at most one constant matches.
   */
  public static @Nullable ArgumentDirection of(char code) {
    for (ArgumentDirection d : values()) {
      if (d.code == code) return d;
    }
    return null;
  }
}
