/*
 * Lets a file stand in as a read-only Blob: its length comes from the file system, and each read
 * opens a fresh stream on the file, so the file's current contents are read each time. Only
 * reading is offered; the search and write methods throw SQLFeatureNotSupportedException.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.jetbrains.annotations.NotNull;

/**
 * Binary data read from a file when it is bound; it cannot be changed.
 */
public class FileBlob implements Blob {
  private final File myFile;

  public FileBlob(@NotNull File file) {
    myFile = file;
  }

  @Override
  public long length() {
    // A missing file gives 0, as File.length does.
    return myFile.length();
  }

  @Override
  public byte[] getBytes(long pos, int length) throws SQLException {
    try (InputStream in = getBinaryStream()) {
      // JDBC positions start at 1, so pos 3 skips 2 bytes; past the end of the file, skipNBytes
      // throws EOFException, reported as an SQLException.
      in.skipNBytes(pos - 1);
      // Gives fewer bytes when the file ends first: length 4 from pos 3 of a 5-byte file gives 3
      // bytes.
      return in.readNBytes(length);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public InputStream getBinaryStream() throws SQLException {
    try {
      return Files.newInputStream(myFile.toPath());
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(byte[] pattern, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(Blob pattern, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setBytes(long pos, byte[] bytes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public OutputStream setBinaryStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Nothing is held open here: each stream is closed by whoever opened it.
   */
  @Override
  public void free() {
  }
}
