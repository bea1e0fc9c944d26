// Stand-in for the IDE platform's CancellablePromise: only what this project calls.
package org.jetbrains.concurrency;

import java.util.concurrent.Future;

public interface CancellablePromise<T> extends Promise<T>, Future<T> {
}
