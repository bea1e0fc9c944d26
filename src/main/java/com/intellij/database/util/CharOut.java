package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/** Where text is written, piece by piece. */
public interface CharOut {
  @NotNull CharOut append(@NotNull CharSequence seq);

  /** Writes through to another output; a subclass may change what is written. */
  class Wrapper implements CharOut {
    private final CharOut myDelegate;

    public Wrapper(@NotNull CharOut delegate) {
      myDelegate = delegate;
    }

    public @NotNull CharOut getDelegate() {
      return myDelegate;
    }

    @Override
    public @NotNull CharOut append(@NotNull CharSequence seq) {
      myDelegate.append(seq);
      // Returns the wrapper, not the delegate, so chained appends keep passing through it.
      return this;
    }
  }

  final class Util {
    private Util() {
    }

    /** An output that appends to the builder. */
    public static @NotNull CharOut newSink(@NotNull StringBuilder sb) {
      return new CharOut() {
        @Override
        public @NotNull CharOut append(@NotNull CharSequence seq) {
          // Writes straight into the builder; its owner reads the text from there.
          sb.append(seq);
          return this;
        }
      };
    }
  }
}
