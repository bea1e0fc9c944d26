// Stand-in for the IDE platform's CapturingProcessHandler: only what this project calls.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.progress.ProgressIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/** Runs the command line to its end and keeps its output. */
public class CapturingProcessHandler {
  private final Process myProcess;

  public CapturingProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    myProcess = commandLine.createProcess();
  }

  public ProcessOutput runProcessWithProgressIndicator(ProgressIndicator indicator) {
    return runProcess();
  }

  public ProcessOutput runProcess() {
    CompletableFuture<String> stderr = CompletableFuture.supplyAsync(() -> read(myProcess.getErrorStream()));
    String stdout = read(myProcess.getInputStream());
    int exitCode;
    try {
      exitCode = myProcess.waitFor();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      myProcess.destroy();
      exitCode = -1;
    }
    return new ProcessOutput(stdout, stderr.join(), exitCode);
  }

  private static String read(InputStream in) {
    try (in) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }
}
