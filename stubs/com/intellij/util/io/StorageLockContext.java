// Stand-in for the IDE platform's StorageLockContext: only what this project calls.
package com.intellij.util.io;

public final class StorageLockContext {
  private final FilePageCache myFilePageCache;

  public StorageLockContext(FilePageCache filePageCache, boolean checkThreadAccess, boolean useReadWriteLock, boolean cacheChannels) {
    myFilePageCache = filePageCache;
  }
}
