// Stand-in for the IDE platform's JavaParameters: only what this project calls; what a Java run is started with.
package com.intellij.execution.configurations;

import com.intellij.execution.ShortenCommandLine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaParameters {
  private final ParametersList myVmParameters = new ParametersList(new ArrayList<>());
  private final ParametersList myProgramParameters = new ParametersList(new ArrayList<>());
  private String myMainClass;
  private String myWorkingDirectory;
  private Map<String, String> myEnv = new LinkedHashMap<>();
  private boolean myPassParentEnvs = true;
  private ShortenCommandLine myShortenCommandLine;

  public ParametersList getVMParametersList() { return myVmParameters; }

  public ParametersList getProgramParametersList() { return myProgramParameters; }

  public String getMainClass() { return myMainClass; }

  public void setMainClass(String mainClass) { myMainClass = mainClass; }

  public String getWorkingDirectory() { return myWorkingDirectory; }

  public void setWorkingDirectory(String workingDirectory) { myWorkingDirectory = workingDirectory; }

  public Map<String, String> getEnv() { return myEnv; }

  public void setEnv(Map<String, String> env) { myEnv = new LinkedHashMap<>(env); }

  public boolean isPassParentEnvs() { return myPassParentEnvs; }

  public void setPassParentEnvs(boolean passParentEnvs) { myPassParentEnvs = passParentEnvs; }

  public ShortenCommandLine getShortenCommandLine() { return myShortenCommandLine; }

  public void setShortenCommandLine(ShortenCommandLine mode) { myShortenCommandLine = mode; }
}
