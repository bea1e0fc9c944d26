package com.intellij.database.remote.jdbc;

/**
 * A statement of a connection held by the JDBC side process.
 */
public interface RemoteStatement extends RemoteCastable {
}
