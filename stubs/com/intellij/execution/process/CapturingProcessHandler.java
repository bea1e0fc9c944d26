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
    // The indicator is ignored in this stub: cancelling it does not stop the process, as it does
    // on the platform.
    return runProcess();
  }

  /** Runs the process until it ends, the indicator is cancelled or the timeout (in milliseconds) passes; then it is killed. */
  public ProcessOutput runProcessWithProgressIndicator(ProgressIndicator indicator, int timeoutInMilliseconds) {
    CompletableFuture<String> stdout = CompletableFuture.supplyAsync(() -> read(myProcess.getInputStream()));
    CompletableFuture<String> stderr = CompletableFuture.supplyAsync(() -> read(myProcess.getErrorStream()));
    long deadline = System.currentTimeMillis() + timeoutInMilliseconds;
    boolean timeout = false;
    boolean cancelled = false;
    try {
      while (!myProcess.waitFor(50, java.util.concurrent.TimeUnit.MILLISECONDS)) {
        cancelled = indicator.isCanceled();
        timeout = System.currentTimeMillis() > deadline;
        if (cancelled || timeout) {
          myProcess.destroyForcibly();
          break;
        }
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      myProcess.destroyForcibly();
      cancelled = true;
    }
    ProcessOutput output = new ProcessOutput(stdout.join(), stderr.join(), myProcess.isAlive() ? -1 : myProcess.exitValue());
    if (timeout) output.setTimeout();
    if (cancelled) output.setCancelled();
    return output;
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
      // Always decodes as UTF-8 in this stub; the platform uses the command line's charset.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }
}
