package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * A compilation error the database reported for an object's source: line, position and message. Stored as
 * "line:position:message".
 */
public final class SourceError {
  public final int line;
  public final int position;
  public final @NotNull String message;

  public SourceError(int line, int position, @NotNull String message) {
    this.line = line;
    this.position = position;
    this.message = message;
  }

  public @NotNull String export() {
    return line + ":" + position + ":" + message;
  }

  /** Reads what {@link #export()} wrote; text without the two numbers is all message. */
  public static @NotNull SourceError importError(@NotNull String text) {
    // The limit of 3 keeps colons in the message: "12:5:expected ':'" gives 12, 5 and "expected
    // ':'".
    String[] parts = text.split(":", 3);
    if (parts.length == 3) {
      try {
        return new SourceError(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2]);
      }
      catch (NumberFormatException ignored) {
      }
    }
    return new SourceError(0, 0, text);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SourceError)) return false;
    SourceError e = (SourceError)o;
    return line == e.line && position == e.position && message.equals(e.message);
  }

  @Override
  public int hashCode() { return Objects.hash(line, position, message); }

  @Override
  public String toString() { return export(); }
}
