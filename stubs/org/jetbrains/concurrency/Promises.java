// Stand-in for the IDE platform's Promises: only what this project calls.
package org.jetbrains.concurrency;

import com.intellij.openapi.util.ActionCallback;

public final class Promises {
  /** A promise that ends as the callback does. */
  public static <T> Promise<T> toPromise(ActionCallback callback) {
    return new CallbackPromise<>(callback);
  }

  private record CallbackPromise<T>(ActionCallback callback) implements Promise<T> {
  }
}
