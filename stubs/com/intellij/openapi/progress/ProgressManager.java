// Stand-in for the IDE platform's ProgressManager: only what this project calls.
package com.intellij.openapi.progress;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> GLOBAL = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  /** The indicator of the process that runs on this thread, or null. */
  public static ProgressIndicator getGlobalProgressIndicator() {
    return GLOBAL.get();
  }

  public ProgressIndicator getProgressIndicator() {
    return GLOBAL.get();
  }

  /** Runs the process on this thread with the indicator as the global one. */
  public <T> T runProcess(com.intellij.openapi.util.Computable<T> process, ProgressIndicator indicator) {
    ProgressIndicator outer = GLOBAL.get();
    GLOBAL.set(indicator);
    try {
      return process.compute();
    }
    finally {
      GLOBAL.set(outer);
    }
  }

  /** Runs the task at once on this thread. */
  public void run(Task task) {
    task.queue();
  }

  /** No progress indicator runs here, so nothing is ever cancelled. */
  public static void checkCanceled() throws ProcessCanceledException {
  }

  /** Nothing is cancelled here, so the section just runs. */
  public void executeNonCancelableSection(Runnable runnable) {
    runnable.run();
  }

  public <T, E extends Exception> T computeInNonCancelableSection(com.intellij.openapi.util.ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}
