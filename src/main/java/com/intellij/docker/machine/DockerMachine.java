/*
 * Runs the docker-machine executable with a subcommand and reads its standard output as lines:
 * "ls" lists machine names, "status" gives one machine's state, and "env" gives the DOCKER_HOST
 * and DOCKER_CERT_PATH values that become a DockerConnectionInfo. Every query goes through run,
 * which throws DockerMachineException when the process cannot start or exits with a nonzero code;
 * only statusFor turns that into null. Each call starts a new process and blocks until it ends,
 * and the only state kept is the executable path.
 */
package com.intellij.docker.machine;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The docker-machine executable: lists the machines, tells their state and how their engines are reached. */
public final class DockerMachine {
  private final String myDockerMachinePath;

  private DockerMachine(String dockerMachinePath) {
    myDockerMachinePath = dockerMachinePath;
  }

  public static @NotNull DockerMachine getDockerMachine(String dockerMachinePath) {
    return new DockerMachine(dockerMachinePath);
  }

  public String getDockerMachinePath() {
    return myDockerMachinePath;
  }

  /** The names of the machines. */
  public @NotNull List<String> ls() throws DockerMachineException {
    List<String> names = new ArrayList<>();
    // "-q" prints names only, one per line; blank lines are skipped and each name trimmed.
    for (String line : run("ls", "-q")) {
      if (!line.isBlank()) names.add(line.trim());
    }
    return names;
  }

  /** The state of the machine ("Running", "Stopped", ...), or null when it cannot be told. */
  public @Nullable String statusFor(@NotNull String name) {
    try {
      List<String> lines = run("status", name);
      // Only the first output line counts; empty or blank output gives null.
      return lines.isEmpty() || lines.get(0).isBlank() ? null : lines.get(0).trim();
    }
    catch (DockerMachineException e) {
      return null;
    }
  }

  /** The engine URL and certificates folder of the machine, read from the environment it gives the docker client. */
  public @NotNull DockerConnectionInfo getDockerConnectionInfo(@NotNull String name) throws DockerMachineException {
    String apiUrl = null;
    String certificatesPath = null;
    for (String line : run("env", name)) {
      // A line such as export DOCKER_HOST="..." loses its "export " prefix, is split at the first
      // '=', and its value is unquoted.
      String assignment = StringUtil.trimStart(line.trim(), "export ");
      int eq = assignment.indexOf('=');
      // Lines without '=' are skipped, other variable names are ignored, and a variable absent
      // from the output stays null.
      if (eq < 0) continue;
      String value = StringUtil.unquoteString(assignment.substring(eq + 1).trim());
      switch (assignment.substring(0, eq).trim()) {
        case "DOCKER_HOST" -> apiUrl = value;
        case "DOCKER_CERT_PATH" -> certificatesPath = value;
      }
    }
    return new DockerConnectionInfo(apiUrl, certificatesPath);
  }

  private List<String> run(String... parameters) throws DockerMachineException {
    List<String> command = new ArrayList<>();
    command.add(myDockerMachinePath);
    command.addAll(List.of(parameters));
    ProcessOutput output;
    try {
      output = new CapturingProcessHandler(new GeneralCommandLine(command)).runProcess();
    }
    catch (ExecutionException e) {
      throw new DockerMachineException(e.getMessage(), e);
    }
    // A nonzero exit reports the full command and the trimmed standard error.
    if (output.getExitCode() != 0) {
      throw new DockerMachineException(String.join(" ", command) + " failed: " + output.getStderr().trim());
    }
    return output.getStdoutLines();
  }
}
