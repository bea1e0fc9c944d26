// Stand-in for the IDE platform's BackgroundTaskUtil: only what this project calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

public final class BackgroundTaskUtil {
  private BackgroundTaskUtil() {
  }

  /** The application bus's publisher of the topic. */
  public static <L> L syncPublisher(Topic<L> topic) {
    return ApplicationManager.getApplication().getMessageBus().syncPublisher(topic);
  }
}
