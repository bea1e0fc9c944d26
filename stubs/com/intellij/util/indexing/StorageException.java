// Stand-in for the IDE platform's StorageException: only what this project calls.
package com.intellij.util.indexing;

public class StorageException extends Exception {
  public StorageException(String message) {
    super(message);
  }

  public StorageException(Throwable cause) {
    super(cause);
  }
}
