package com.intellij.database.dialects;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Turns database errors into messages the user can act on. */
public interface DatabaseErrorHandler {
  /** Something the user can do about an error; its name is the text of its link. */
  interface Fix {
    @NotNull
    String getName();

    void apply(@Nullable Project project);
  }

  /** An error whose cause is known, with the fixes for it. */
  class KnownException extends Exception {
    /**
     * Held as an unmodifiable copy, so later changes to the caller's list are not seen.
     */
    private final List<Fix> myFixes;

    public KnownException(@Nullable String message, @NotNull List<Fix> fixes, @Nullable Throwable cause) {
      super(message, cause);
      // List.copyOf throws NullPointerException when a fix in the list is null.
      myFixes = List.copyOf(fixes);
    }

    public @NotNull List<Fix> getFixes() {
      return myFixes;
    }
  }
}
