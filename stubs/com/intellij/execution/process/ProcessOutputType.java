// Stand-in for the IDE platform's ProcessOutputType: only what this project calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public final class ProcessOutputType {
  private ProcessOutputType() {
  }

  public static boolean isStdout(Key key) {
    // Identity only here; the platform also accepts coloured stdout types.
    return key == ProcessOutputTypes.STDOUT;
  }

  public static boolean isStderr(Key key) {
    return key == ProcessOutputTypes.STDERR;
  }
}
