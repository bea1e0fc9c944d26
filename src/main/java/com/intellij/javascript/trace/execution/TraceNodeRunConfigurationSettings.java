/*
 * Immutable settings for one traced Node.js run: the interpreter, its parameters, the application
 * path and arguments, the working directory, environment variables, proxy port, config path and
 * optional trace limits. The constructor sets every field once and the getters return them
 * unchanged. The only derived value is the application file, which resolves a relative application
 * path against the working directory.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.util.NlsSafe;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceNodeRunConfigurationSettings {
  @NlsSafe
  private final String myConfigPath;

  @NotNull
  private final NodeJsInterpreterRef myNodeInterpreterRef;
  @NotNull
  private final String myNodeParams;
  @NotNull
  private final String myWorkingDir;
  @NotNull
  private final String myAppPath;
  @NotNull
  private final String myAppParams;

  @NotNull
  private final Map<String, String> myEnv;

  private final int myProxyPort;
  private final boolean myPassParentEnv;
  private final TraceLimits myTraceLimits;

  public TraceNodeRunConfigurationSettings(int proxyPort,
                                           @NotNull String configPath,
                                           @Nullable TraceLimits traceLimits,
                                           @NotNull NodeJsInterpreterRef nodeInterpreterRef,
                                           @NotNull String nodeParams,
                                           @NotNull String workingDir,
                                           @NotNull String appPath,
                                           @NotNull String appParams,
                                           @NotNull Map<String, String> env,
                                           boolean passParentEnv) {
    myProxyPort = proxyPort;
    myConfigPath = configPath;
    myTraceLimits = traceLimits;
    myNodeInterpreterRef = nodeInterpreterRef;
    myNodeParams = nodeParams;
    myWorkingDir = workingDir;
    myAppPath = appPath;
    myAppParams = appParams;
    // The caller's map is stored by reference, so getEnv returns that same map object and later
    // changes to it show through here.
    myEnv = env;
    myPassParentEnv = passParentEnv;
  }

  public boolean isPassParentEnv() {
    return myPassParentEnv;
  }

  @NlsSafe
  public @NotNull String getConfigPath() {
    return myConfigPath;
  }

  public int getProxyPort() {
    return myProxyPort;
  }

  public @NotNull NodeJsInterpreterRef getNodeInterpreterRef() {
    return myNodeInterpreterRef;
  }

  public @NotNull String getNodeParams() {
    return myNodeParams;
  }

  public @NotNull String getWorkingDir() {
    return myWorkingDir;
  }

  public @NotNull String getAppPath() {
    return myAppPath;
  }

  public @NotNull String getAppParams() {
    return myAppParams;
  }
  
  public @NotNull Map<String, String> getEnv() {
    return myEnv;
  }
  
  /**
   * Resolves the file to launch from the app path and working directory.
   */
  public @NotNull File getAppFile() {
    File appFile = new File(getAppPath());
    // An absolute path is used as is; a relative one is joined to the working directory, e.g. app
    // "src/main.js" with working dir "/home/proj" gives "/home/proj/src/main.js". With an empty
    // working dir the relative file is returned, so it resolves against the process's current
    // directory.
    return appFile.isAbsolute() || getWorkingDir().isEmpty() ? appFile : new File(getWorkingDir(), getAppPath());
  }

  /**
   * Null when no limits were supplied; the serializer then writes no limit data.
   */
  public @Nullable TraceLimits getTraceLimits() {
    return myTraceLimits;
  }
}
