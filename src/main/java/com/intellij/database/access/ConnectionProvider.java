package com.intellij.database.access;

import com.intellij.database.dataSource.DatabaseConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Lends a connection for a piece of work: acquire it, use {@link #getConnection()}, then release it, also after a failed
 * acquire.
 */
public interface ConnectionProvider {
  /** Whether a connection is at hand after the call. */
  boolean acquire() throws Exception;

  @NotNull
  DatabaseConnection getConnection();

  void release();

  /** Why the last acquire failed; null when it did not or gave no reason. */
  default @org.jetbrains.annotations.Nullable Exception getLastException() {
    return null;
  }

  /**
   * Lends a connection of the element's data source, opened for the department at the first acquire and closed at the
   * matching release.
   */
  static @NotNull ConnectionProvider forElement(@NotNull com.intellij.database.psi.DbElement element,
                                                @NotNull com.intellij.database.dataSource.connection.DatabaseDepartment department) {
    return new ConnectionProvider() {
      // Counts the acquires since the connection was opened; it is closed when the count returns
      // to zero.
      private com.intellij.database.util.GuardedRef<DatabaseConnection> myRef;
      private int myCount;
      private Exception myLastException;

      @Override
      public boolean acquire() {
        // Only the first acquire opens a connection; later ones reuse it.
        if (myRef == null) {
          try {
            myRef = com.intellij.database.util.DbImplUtil.getDatabaseConnection(element, department);
            // Cleared on success, so a stale reason is not reported after a later acquire works.
            myLastException = null;
          }
          catch (Exception e) {
            myLastException = e;
          }
        }
        // A failed acquire adds nothing to the count. Its matching release finds myRef null and
        // does nothing.
        if (myRef != null) myCount++;
        return myRef != null;
      }

      @Override
      public @NotNull DatabaseConnection getConnection() {
        // Fails before the first acquire and after the last release.
        if (myRef == null) throw new IllegalStateException("not acquired");
        return myRef.get();
      }

      @Override
      public void release() {
        // After two acquires, the first release takes the count to 1 and keeps the connection
        // open; the second closes it.
        if (myRef == null || --myCount > 0) return;
        myRef.close();
        myRef = null;
      }

      @Override
      public Exception getLastException() {
        return myLastException;
      }
    };
  }
}
