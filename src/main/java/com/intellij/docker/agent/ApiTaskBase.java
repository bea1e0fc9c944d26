package com.intellij.docker.agent;

import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;

/** An API task that reports its errors to the agent's error handler. */
public abstract class ApiTaskBase<T> extends ApiTask<T> {
  private final CloudAgentErrorHandler myErrorHandler;

  protected ApiTaskBase(CloudAgentErrorHandler errorHandler) {
    myErrorHandler = errorHandler;
  }

  @Override
  protected void onError(String message) {
    // Every error message goes to the handler given at construction.
    myErrorHandler.onError(message);
  }
}
