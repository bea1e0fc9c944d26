package com.intellij.database.run.actions;

import com.intellij.concurrency.AsyncFutureResult;
import com.intellij.concurrency.AsyncFutureResultImpl;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.util.DbImplUtilCore;
import org.jetbrains.annotations.NotNull;

/** Counts the rows of a grid's query on its data source. */
public final class CountRowsAction {
  private CountRowsAction() {
  }

  public static @NotNull AsyncFutureResult<Long> countRows(@NotNull DataGrid grid) {
    return countRows(grid.getDataHookup());
  }

  /**
   * The number of rows of the hook-up's query, counted by the data producer of its owner; it fails when the hook-up
   * has no query or no owner to run it.
   */
  public static @NotNull AsyncFutureResult<Long> countRows(@NotNull GridDataHookUp<?, ?> hookUp) {
    AsyncFutureResult<Long> result = new AsyncFutureResultImpl<>();
    String query = hookUp.getQueryText();
    // Fails at once, with nothing sent to the database, when there is no query text or no owner
    // able to run it.
    if (query == null || !(hookUp instanceof DataRequest.OwnerEx owner)) {
      result.setException(new IllegalStateException("Nothing to count the rows of"));
      return result;
    }
    // The query becomes a derived table named t. "SELECT * FROM a" becomes "SELECT COUNT(*) FROM
    // (SELECT * FROM a) t".
    String countQuery = "SELECT COUNT(*) FROM (" + query + ") t";
    owner.getMessageBus().getDataProducer().processRequest(new DataRequest.RawRequest(owner) {
      @Override
      public void processRaw(DataRequest.Context context, com.intellij.database.dataSource.DatabaseConnectionCore connection) {
        try {
          // The first column of the first row is read as a Number, and a result with no row counts
          // as 0.
          Long count = DbImplUtilCore.executeAndGetResult((DatabaseConnection)connection, countQuery, rs -> rs.next()
            ? ((Number)rs.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(true, -1))[0]).longValue() : 0L);
          result.set(count);
        }
        catch (Throwable t) {
          // Any failure, including a cast failure on the count, goes into the result instead of
          // being thrown on the producer's thread.
          result.setException(t);
        }
      }
    });
    // Returned before the count is done, and the result completes when the request is processed.
    return result;
  }
}
