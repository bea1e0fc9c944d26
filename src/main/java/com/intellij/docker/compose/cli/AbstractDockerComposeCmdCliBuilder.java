package com.intellij.docker.compose.cli;

import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds one "docker compose" command line: the compose files, project name and env file go before the command,
 * the command's own options after it; the variables point the CLI at the engine.
 */
public abstract class AbstractDockerComposeCmdCliBuilder<T extends AbstractDockerComposeCmdCliBuilder<T>> {
  /**
   * T is the subclass itself, so the with methods chain without losing its own options.
   */
  private final RemoteDockerRuntime myRuntime;
  private final List<Path> myFiles = new ArrayList<>();
  private String myProjectName;
  private String myEnvFile;
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();

  protected AbstractDockerComposeCmdCliBuilder(@NotNull RemoteDockerRuntime runtime) {
    myRuntime = runtime;
  }

  @SuppressWarnings("unchecked")
  private T self() {
    // The cast holds as long as every subclass passes itself as T.
    return (T)this;
  }

  public @NotNull T withFiles(@NotNull List<Path> files) {
    // Files accumulate across calls and keep their order on the command line.
    myFiles.addAll(files);
    return self();
  }

  public @NotNull T withProjectName(@Nullable String projectName) {
    myProjectName = projectName;
    return self();
  }

  public @NotNull T withEnvFile(@Nullable String envFile) {
    myEnvFile = envFile;
    return self();
  }

  public @NotNull T withEnvironment(@NotNull String name, @NotNull String value) {
    myEnvironment.put(name, value);
    return self();
  }

  /** The compose command, such as "up". */
  protected abstract @NotNull String getCommand();

  /** The command's options and arguments. */
  protected abstract @NotNull List<String> getCommandParameters();

  /** The command line, run in the given folder with the given variables added. */
  public @NotNull GeneralCommandLine build(@Nullable String workDirectory, @NotNull Map<String, String> environment) {
    List<String> command = new ArrayList<>();
    command.add(myRuntime.getDockerCliPath());
    command.add("compose");
    for (Path file : myFiles) {
      command.add("-f");
      command.add(file.toString());
    }
    // A blank project name or env file leaves the option out.
    if (!StringUtil.isEmptyOrSpaces(myProjectName)) {
      command.add("-p");
      command.add(myProjectName);
    }
    if (!StringUtil.isEmptyOrSpaces(myEnvFile)) {
      command.add("--env-file");
      command.add(myEnvFile);
    }
    // Global options must come before the command, and the command's own after it.
    command.add(getCommand());
    command.addAll(getCommandParameters());
    GeneralCommandLine commandLine =
      new GeneralCommandLine(command).withWorkDirectory(workDirectory == null ? null : new File(workDirectory));
    // Later puts override earlier: caller variables, then this builder's, then the runtime's, so
    // the engine connection settings win on a clash.
    commandLine.getEnvironment().putAll(environment);
    commandLine.getEnvironment().putAll(myEnvironment);
    commandLine.getEnvironment().putAll(myRuntime.getCliEnvironment());
    return commandLine;
  }
}
