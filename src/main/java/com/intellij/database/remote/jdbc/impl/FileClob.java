/*
 * Presents a file's text as a read-only JDBC Clob. Each length or substring call reads the whole
 * file anew in the given charset, so a change to the file shows in the next call. Only length,
 * getSubString and the full getCharacterStream work; every other read and every write throws
 * SQLFeatureNotSupportedException.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.jetbrains.annotations.NotNull;

/**
 * Text read from a file in a charset when it is bound; it cannot be changed.
 */
public class FileClob implements Clob {
  private final File myFile;
  private final Charset myCharset;

  public FileClob(@NotNull File file, @NotNull Charset charset) {
    myFile = file;
    myCharset = charset;
  }

  /**
   * Decodes the whole file on each call; an I/O failure comes out as an SQLException with it as
   * the cause, so callers only see the Clob's own exception type.
   */
  private String text() throws SQLException {
    try {
      return Files.readString(myFile.toPath(), myCharset);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  /** The length in characters. */
  @Override
  public long length() throws SQLException {
    // Counts UTF-16 code units of the decoded string, so a character outside the Basic
    // Multilingual Plane counts as two.
    return text().length();
  }

  @Override
  public String getSubString(long pos, int length) throws SQLException {
    String text = text();
    // pos is 1-based as in JDBC, and the start is clamped to the text length, so a position past
    // the end gives an empty string: for "hello" with pos 9, start is min(8, 5) = 5 and the result
    // is "".
    int start = (int)Math.min(pos - 1, text.length());
    // The end is clamped as well: for "hello" with pos 4 and length 10, start is 3, end is min(5,
    // 13) = 5, and the result is "lo".
    return text.substring(start, Math.min(text.length(), start + length));
  }

  @Override
  public Reader getCharacterStream() throws SQLException {
    try {
      // Opens a new reader on the file on each call, and the caller owns it; closing it is what
      // releases the file handle.
      return Files.newBufferedReader(myFile.toPath(), myCharset);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public Reader getCharacterStream(long pos, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public InputStream getAsciiStream() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(String searchstr, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(Clob searchstr, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setString(long pos, String str) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setString(long pos, String str, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Writer setCharacterStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Nothing to release, since no reader or text is kept between calls.
   */
  @Override
  public void free() {
  }
}
