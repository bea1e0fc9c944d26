// Stand-in for the IDE platform's KillableColoredProcessHandler: only what this project calls.
package com.intellij.execution.process;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Set;

public class KillableColoredProcessHandler extends KillableProcessHandler {
  public KillableColoredProcessHandler(Process process, String commandLinePresentation, Charset charset, Set<File> filesToDelete) {
    // No ANSI colour decoding, unlike the platform's class.
    super(process, commandLinePresentation, charset, filesToDelete);
  }
}
