// Stand-in for the IDE platform's PagedFileStorage: only what this project calls.
package com.intellij.util.io;

public final class PagedFileStorage {
  /** The lock context that paged storages opened on this thread use. */
  public static final ThreadLocal<StorageLockContext> THREAD_LOCAL_STORAGE_LOCK_CONTEXT = new ThreadLocal<>();

  private PagedFileStorage() {
  }
}
