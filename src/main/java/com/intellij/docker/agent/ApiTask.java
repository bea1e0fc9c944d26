package com.intellij.docker.agent;

import com.github.dockerjava.api.exception.DockerException;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * A base class to perform any Docker API tasks.
 * <p/>
 * Docker API tasks may throw different exceptions, so this base class implements some
 * error handling to report errors to user properly.
 */
public abstract class ApiTask<T> {
  static final Logger LOG = Logger.getLogger(ApiTask.class);

  /**
   * Runs doPerform and turns any failure into an onError call instead of a thrown exception, so
   * callers get null on failure and must not treat null as a valid result.
   */
  public T perform() {
    try {
      return doPerform();
    }
    catch (Error | IOException e) {
      logException(e, Level.ERROR);
      onError(e);
    }
    catch (DockerException e) {
      logException(e, Level.DEBUG);
      onError(DockerErrorUtilKt.dockerUserFriendlyMessage(e));
    }
    catch (InterruptedException | RuntimeException e) {
      logException(e, Level.DEBUG);
      onError(e);
    }
    catch (ApiTaskException e) {
      logException(e, Level.DEBUG);
      onError(e.getMessage());
    }
    // Reached only after an error was reported through onError.
    return null;
  }

  private void onError(Throwable e) {
    // Builds an HTML fragment: the exception text plus one level of cause, joined with a line
    // break, for example "java.io.IOException: x<br/>caused by: ...".
    StringBuilder errorBuilder = new StringBuilder(e.toString());
    Throwable cause = e.getCause();
    if (cause != null) {
      errorBuilder.append("<br/>caused by: ").append(cause.toString());
    }
    onError(errorBuilder.toString());
  }

  protected void logException(Throwable e, Priority level) {
    LOG.log(level, this, e);
  }

  protected abstract T doPerform() throws IOException, ApiTaskException, InterruptedException;

  protected abstract void onError(String message);
}
