// Stand-in for the IDE platform's RemoteSdkException: only what this project calls.
package com.intellij.remote;

public class RemoteSdkException extends com.intellij.execution.ExecutionException {
  public RemoteSdkException(String message) {
    super(message);
  }
}
