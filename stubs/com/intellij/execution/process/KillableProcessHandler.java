// Stand-in for the IDE platform's KillableProcessHandler: only what this project calls.
package com.intellij.execution.process;

import com.intellij.util.io.BaseOutputReader;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Set;

/**
 * Destroying is the parent's plain Process.destroy here; the platform first tries a soft stop.
 */
public class KillableProcessHandler extends OSProcessHandler {
  private final Set<File> myFilesToDelete;

  public KillableProcessHandler(Process process, String commandLinePresentation, Charset charset, Set<File> filesToDelete) {
    super(process, commandLinePresentation, charset);
    myFilesToDelete = filesToDelete;
  }

  protected BaseOutputReader.Options readerOptions() {
    return new BaseOutputReader.Options();
  }

  @Override
  protected void notifyProcessTerminated(int exitCode) {
    if (myFilesToDelete != null) {
      for (File file : myFilesToDelete) file.delete();
    }
    super.notifyProcessTerminated(exitCode);
  }
}
