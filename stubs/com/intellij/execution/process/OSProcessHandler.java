// Stand-in for the IDE platform's OSProcessHandler: starts the command line's process and tells its output and end.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;

  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    myProcess = commandLine.createProcess();
  }

  /**
   * The presentation and charset are ignored, and output is always read as UTF-8, unlike the
   * platform, which decodes with the given charset.
   */
  public OSProcessHandler(Process process, String commandLinePresentation, java.nio.charset.Charset charset) {
    myProcess = process;
  }

  @Override
  public void startNotify() {
    super.startNotify();
    Thread err = pump(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread out = pump(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread waiter = new Thread(() -> {
      try {
        int exitCode = myProcess.waitFor();
        out.join();
        err.join();
        notifyProcessTerminated(exitCode);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread pump(InputStream stream, com.intellij.openapi.util.Key outputType) {
    Thread thread = new Thread(() -> {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
        if (!readerOptions().splitToLines()) {
          char[] buffer = new char[8192];
          for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
            if (n > 0) notifyTextAvailable(new String(buffer, 0, n), outputType);
          }
          return;
        }
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          notifyTextAvailable(line + "\n", outputType);
        }
      }
      catch (IOException ignored) {
      }
    });
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  protected com.intellij.util.io.BaseOutputReader.Options readerOptions() {
    return new com.intellij.util.io.BaseOutputReader.Options();
  }

  @Override
  protected void destroyProcessImpl() {
    myProcess.destroy();
  }

  @Override
  public OutputStream getProcessInput() {
    return myProcess.getOutputStream();
  }
}
