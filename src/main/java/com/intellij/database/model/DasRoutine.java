package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A stored function or procedure. */
public interface DasRoutine extends DasObject {
  /**
   * Routines that do not override this are functions.
   */
  default @NotNull Kind getRoutineKind() { return Kind.FUNCTION; }

  /** The package the routine belongs to, or null when it stands alone. */
  default @Nullable String getPackageName() { return null; }

  default @NotNull Iterable<? extends DasArgument> getArguments() { return java.util.List.of(); }

  /** The argument that holds the result, or null when the routine returns nothing. */
  default @Nullable DasArgument getReturnArgument() { return null; }

  /** What a routine is; {@link #code} is the character a model stores. */
  enum Kind {
    FUNCTION('F'),
    PROCEDURE('P'),
    OTHER('O');

    public final char code;

    Kind(char code) {
      this.code = code;
    }

    public static @Nullable Kind byChar(char c) {
      for (Kind kind : values()) {
        // The codes are upper case, so 'p' finds PROCEDURE too; a character of no kind gives null.
        if (kind.code == Character.toUpperCase(c)) return kind;
      }
      return null;
    }
  }
}
