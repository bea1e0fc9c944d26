// Stand-in for the IDE platform's DeferredRemoteProcess: only what this project calls.
package com.intellij.remote;

import org.jetbrains.concurrency.Promise;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** A process that is still being started: each call waits for the promised process. */
public class DeferredRemoteProcess extends RemoteProcess {
  private final Promise<RemoteProcess> myPromise;

  public DeferredRemoteProcess(Promise<RemoteProcess> promise) {
    myPromise = promise;
  }

  private RemoteProcess get() {
    try {
      return myPromise.blockingGet(Integer.MAX_VALUE, TimeUnit.MILLISECONDS);
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override public OutputStream getOutputStream() { return get().getOutputStream(); }
  @Override public InputStream getInputStream() { return get().getInputStream(); }
  @Override public InputStream getErrorStream() { return get().getErrorStream(); }
  @Override public int waitFor() throws InterruptedException { return get().waitFor(); }
  @Override public int exitValue() { return get().exitValue(); }
  @Override public void destroy() { get().destroy(); }
}
