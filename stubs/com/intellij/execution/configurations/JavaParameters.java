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

  public static final int JDK_AND_CLASSES = 3;
  public static final int JDK_AND_CLASSES_AND_PROVIDED = 7;
  private com.intellij.openapi.projectRoots.Sdk myJdk;
  private final com.intellij.util.PathsList myClassPath = new com.intellij.util.PathsList();

  public com.intellij.openapi.projectRoots.Sdk getJdk() { return myJdk; }

  public void setJdk(com.intellij.openapi.projectRoots.Sdk jdk) { myJdk = jdk; }

  public com.intellij.util.PathsList getClassPath() { return myClassPath; }

  /** The JDK, and the class path of the module and its dependencies: provided ones only with JDK_AND_CLASSES_AND_PROVIDED. */
  public void configureByModule(com.intellij.openapi.module.Module module, int classPathType, com.intellij.openapi.projectRoots.Sdk jdk)
    throws com.intellij.execution.ExecutionException {
    if (jdk == null) throw new com.intellij.execution.ExecutionException("No JDK specified");
    myJdk = jdk;
    if (module == null) return;
    com.intellij.openapi.roots.OrderEnumerator entries = com.intellij.openapi.roots.OrderEnumerator.orderEntries(module).recursively();
    (classPathType == JDK_AND_CLASSES_AND_PROVIDED ? entries : entries.runtimeOnly()).classes().collectPaths(myClassPath);
  }
}
