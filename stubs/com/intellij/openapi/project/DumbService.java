// Stand-in for the IDE platform's DumbService: only what this project calls; here indexes are always ready.
package com.intellij.openapi.project;

public class DumbService {
  private static final DumbService ourInstance = new DumbService();

  public static DumbService getInstance(Project project) {
    return ourInstance;
  }

  /** Runs the action once indexes are ready: here at once. */
  public void smartInvokeLater(Runnable runnable) {
    // Runs synchronously; the platform queues it on the UI thread.
    runnable.run();
  }

  public static boolean isDumb(Project project) { return false; }

  /** Changes when indexing starts or ends; it never does here. */
  public com.intellij.openapi.util.ModificationTracker getModificationTracker() {
    return com.intellij.openapi.util.ModificationTracker.NEVER_CHANGED;
  }

  /** Whether indexes are being built; here they are always ready. */
  public boolean isDumb() { return false; }

  public <T, E extends Throwable> T computeWithAlternativeResolveEnabled(com.intellij.openapi.util.ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}
