/*
 * Wraps a local file path string so that Gson writes it as a bare JSON string and reads a string
 * back into the wrapper. JSON null and Java null stand for each other in both directions. Equality
 * and hashing follow the path text.
 */
package com.intellij.lang.javascript.service.protocol;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paths of local files as the language service protocol passes them: written and read as a plain JSON string.
 */
@JsonAdapter(LocalFilePath.Adapter.class)
public final class LocalFilePath {
  private final @NotNull String myPath;

  private LocalFilePath(@NotNull String path) {
    myPath = path;
  }

  public static @NotNull String toLocalPath(@NotNull Path path) {
    return path.toString();
  }

  /**
   * create and the static getPath both pass null through, so an optional path field can stay null.
   */
  @Contract("null -> null; !null -> !null")
  public static @Nullable LocalFilePath create(@Nullable String path) {
    return path == null ? null : new LocalFilePath(path);
  }

  public static @Nullable String getPath(@Nullable LocalFilePath path) {
    return path == null ? null : path.myPath;
  }

  public @NotNull String getPath() {
    return myPath;
  }

  @Override
  public boolean equals(Object o) {
    // Paths are compared as exact strings, so the same file written with other separators or case
    // is not equal.
    return o instanceof LocalFilePath && myPath.equals(((LocalFilePath)o).myPath);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myPath);
  }

  @Override
  public String toString() {
    return myPath;
  }

  static final class Adapter extends TypeAdapter<LocalFilePath> {
    @Override
    public void write(JsonWriter out, LocalFilePath value) throws IOException {
      if (value == null) out.nullValue();
      else out.value(value.myPath);
    }

    @Override
    public LocalFilePath read(JsonReader in) throws IOException {
      // A JSON null token is consumed and read as a null reference, not an empty path.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      // nextString takes a string or a number token and throws on any other token.
      return new LocalFilePath(in.nextString());
    }
  }
}
