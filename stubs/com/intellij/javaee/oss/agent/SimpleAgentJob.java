// Stand-in for the Java EE servers plug-in's SimpleAgentJob (one agent job; a failure goes to onException): only what this project calls.
package com.intellij.javaee.oss.agent;

import java.io.IOException;

import javax.management.JMException;

public abstract class SimpleAgentJob<T> {
  protected abstract T doJob() throws IOException, JMException, SimpleAgentException;

  protected abstract T onException(Exception e);

  public T perform() {
    try {
      return doJob();
    }
    catch (Exception e) {
      return onException(e);
    }
  }
}
