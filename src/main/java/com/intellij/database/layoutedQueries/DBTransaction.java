package com.intellij.database.layoutedQueries;

import com.intellij.database.remote.jdba.sql.SqlQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * The work of one database transaction: queries run in it read their results by their layouts.
 */
public interface DBTransaction {
  @NotNull
  Connection getConnection();

  /** Runs the query with the parameters bound in order, and reads its result by its layout. */
  default <S> S query(@NotNull SqlQuery<S> query, Object... params) throws SQLException {
    try (PreparedStatement statement = getConnection().prepareStatement(query.getSourceText())) {
      // JDBC parameters count from 1, so params[0] binds to the first placeholder.
      for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
      // The statement and result set close after the layout has read, even when reading throws.
      try (ResultSet rs = statement.executeQuery()) {
        return query.getLayout().read(rs);
      }
    }
  }
}
