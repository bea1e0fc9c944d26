/*
 * Turns the engine's stream of pull responses into progress reports. Each status goes to step, and
 * an item with error detail or a stream error goes to failed. A completed stream reports success
 * only when no item carried error detail.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.model.PullResponseItem;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;

/** Hands each status line of a pull to the progress callback; closing it cancels the pull. */
class PullImageResultCallbackImpl extends ResultCallback.Adapter<PullResponseItem> implements OngoingProcess {
  private final DockerAgentProgressCallback myProgressCallback;
  private final CloudAgentLogger myLogger;
  /**
   * Set only by an item with error detail. It is volatile so that onComplete sees it even when
   * items and completion arrive on different threads.
   */
  private volatile boolean myFailed;

  PullImageResultCallbackImpl(DockerAgentProgressCallback progressCallback, CloudAgentLogger logger) {
    myProgressCallback = progressCallback;
    myLogger = logger;
  }

  @Override
  public void onNext(PullResponseItem item) {
    if (item.getErrorDetail() != null) {
      myFailed = true;
      myProgressCallback.failed(item.getErrorDetail().getMessage());
    }
    else if (item.getStatus() != null) {
      myProgressCallback.step(item.getStatus());
    }
  }

  @Override
  public void onError(Throwable throwable) {
    myLogger.debugEx(throwable instanceof Exception ? (Exception)throwable : new Exception(throwable));
    // String.valueOf turns a null message into the text "null" instead of passing null on.
    myProgressCallback.failed(String.valueOf(throwable.getMessage()));
  }

  @Override
  public void onComplete() {
    if (!myFailed) {
      myProgressCallback.succeeded();
    }
  }
}
