package com.intellij.database.remote.jdbc;

/**
 * A result set held by the JDBC side process.
 */
public interface RemoteResultSet extends RemoteCastable {
}
