package com.intellij.database.remote.jdbc;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * A result set held by the JDBC side process.
 */
public interface RemoteResultSet extends RemoteCastable {
  /**
   * The cursor starts before the first row, so call this before reading any row; false means no
   * rows remain.
   */
  boolean next() throws RemoteException, SQLException;

  /** The values of the current row, read as the options say. */
  Object[] getCurrentRow(DataRetrievingOptions options) throws RemoteException, SQLException;

  RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException;

  void close() throws RemoteException, SQLException;

  /**
   * How values are read: raw leaves them as the driver gives them; otherwise texts and binaries longer than maxLobLength
   * (-1 for no limit) are cut and carried as LOB infos.
   */
  class DataRetrievingOptions implements Serializable {
    /**
     * When raw is true, maxLobLength is not used.
     */
    public final boolean raw;
    /**
     * Example: with 1000, a 5000-character text arrives as a ClobInfo of length 5000 that holds
     * 1000 characters.
     */
    public final int maxLobLength;

    public DataRetrievingOptions(boolean raw, int maxLobLength) {
      this.raw = raw;
      this.maxLobLength = maxLobLength;
    }
  }
}
