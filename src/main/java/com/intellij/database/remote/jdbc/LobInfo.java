package com.intellij.database.remote.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * A large value as it travels from the JDBC side: the full length and the part of the data that was read (all of it, or the
 * first maxLobLength units; -1 means no limit). Short values travel as they are.
 */
public abstract class LobInfo<T extends LobInfo<T>> implements Serializable, Comparable<T> {
  /**
   * The full length in the source's units, bytes for binary data and characters for text; it may
   * exceed the data kept.
   */
  public final long length;

  protected LobInfo(long length) {
    this.length = length;
  }

  /**
   * True when the kept data is the whole value, that is, when its size equals length.
   */
  public abstract boolean isFullyReloaded();

  /** A text: the string itself when it fits the limit, else a ClobInfo with its first maxLobLength characters. */
  public static Object fromString(@NotNull String s, int maxLobLength) {
    // A negative limit means no limit. Example: a 10-character string with limit 4 becomes
    // ClobInfo(10, its first 4 characters).
    return maxLobLength < 0 || s.length() <= maxLobLength ? s : new ClobInfo(s.length(), s.substring(0, maxLobLength));
  }

  /** Binary data: a BlobInfo with all of it, or with its first maxLobLength bytes. */
  public static Object fromByteArray(byte @NotNull [] bytes, int maxLobLength) {
    // Unlike fromString, binary data is always wrapped, even when it fits the limit.
    return maxLobLength < 0 || bytes.length <= maxLobLength ? new BlobInfo(bytes.length, bytes)
                                                            : new BlobInfo(bytes.length, Arrays.copyOf(bytes, maxLobLength));
  }

  public static Object fromBlob(@NotNull Blob blob, int maxLobLength) throws SQLException {
    long length = blob.length();
    // Reads at most maxLobLength units and keeps the full length. Example: a 100-byte blob with
    // limit 10 gives BlobInfo(100, 10 bytes), which is not fully reloaded.
    int read = (int)(maxLobLength < 0 ? length : Math.min(length, maxLobLength));
    // Blob positions start at 1; an empty read skips the driver call.
    return new BlobInfo(length, read == 0 ? new byte[0] : blob.getBytes(1, read));
  }

  public static Object fromClob(@NotNull Clob clob, int maxLobLength) throws SQLException {
    long length = clob.length();
    int read = (int)(maxLobLength < 0 ? length : Math.min(length, maxLobLength));
    // Clob positions start at 1; an empty read skips the driver call and keeps "".
    return new ClobInfo(length, read == 0 ? "" : clob.getSubString(1, read));
  }

  public static Object fromInputStream(@NotNull InputStream stream, int maxLobLength) throws IOException {
    // The stream is closed here even on failure; all of it is read before the limit cuts it.
    try (stream) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      stream.transferTo(out);
      return fromByteArray(out.toByteArray(), maxLobLength);
    }
  }

  public static Object fromReader(@NotNull Reader reader, int maxLobLength) throws IOException {
    try (reader) {
      StringBuilder sb = new StringBuilder();
      // Reads in chunks until end of input; the reader is closed even on failure.
      char[] buf = new char[8192];
      for (int n; (n = reader.read(buf)) != -1; ) sb.append(buf, 0, n);
      return fromString(sb.toString(), maxLobLength);
    }
  }

  public static class BlobInfo extends LobInfo<BlobInfo> {
    public final byte[] data;

    public BlobInfo(long length, byte @NotNull [] data) {
      super(length);
      this.data = data;
    }

    @Override
    public boolean isFullyReloaded() {
      // FileBlobInfo starts with empty data, so it counts as fully reloaded only for an empty
      // file.
      return data.length == length;
    }

    @Override
    public int compareTo(BlobInfo o) {
      // Orders by the kept bytes alone, compared as signed values. Two values that compare as 0
      // can still differ in length, so equals can be false.
      return Arrays.compare(data, o.data);
    }

    @Override
    public boolean equals(Object o) {
      // Equal only when both the full length and the kept bytes match.
      return o instanceof BlobInfo info && length == info.length && Arrays.equals(data, info.data);
    }

    @Override
    public int hashCode() {
      // Built from the same two parts equals compares.
      return 31 * Long.hashCode(length) + Arrays.hashCode(data);
    }
  }

  public static class ClobInfo extends LobInfo<ClobInfo> {
    public final String data;

    public ClobInfo(long length, @NotNull String data) {
      super(length);
      this.data = data;
    }

    @Override
    public boolean isFullyReloaded() {
      return data.length() == length;
    }

    @Override
    public int compareTo(ClobInfo o) {
      // Orders by the kept text alone; equals also compares length.
      return data.compareTo(o.data);
    }

    @Override
    public boolean equals(Object o) {
      // Equal only when both the full length and the kept text match.
      return o instanceof ClobInfo info && length == info.length && data.equals(info.data);
    }

    @Override
    public int hashCode() {
      return 31 * Long.hashCode(length) + data.hashCode();
    }
  }

  /** Binary data to be bound from a file. */
  public static class FileBlobInfo extends BlobInfo {
    public final File file;

    public FileBlobInfo(@NotNull File file) {
      // Only the file's size is taken here and no bytes are read. A missing file gives length 0.
      super(file.length(), new byte[0]);
      this.file = file;
    }
  }

  /** Text to be bound from a file in the given charset. */
  public static class FileClobInfo extends ClobInfo {
    public final File file;
    public final Charset charset;

    /** The file's text in the charset of the name; the default charset for none. */
    public FileClobInfo(@NotNull File file, @org.jetbrains.annotations.Nullable String charsetName) {
      // Charset.forName throws for an unknown or illegal name.
      this(file, charsetName == null ? Charset.defaultCharset() : Charset.forName(charsetName));
    }

    public FileClobInfo(@NotNull File file, @NotNull Charset charset) {
      // The length is the file's size in bytes, not in characters, whatever the charset.
      super(file.length(), "");
      this.file = file;
      this.charset = charset;
    }
  }
}
