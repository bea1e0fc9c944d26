// Stand-in for the IDE platform's ApplicationUtil: only what this project calls (the computation runs on the calling thread).
package com.intellij.openapi.application.ex;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.ThrowableComputable;

public final class ApplicationUtil {
  private ApplicationUtil() {
  }

  public static <T, E extends Throwable> T runWithCheckCanceled(ThrowableComputable<T, E> computable, ProgressIndicator indicator) throws E {
    indicator.checkCanceled();
    return computable.compute();
  }
}
