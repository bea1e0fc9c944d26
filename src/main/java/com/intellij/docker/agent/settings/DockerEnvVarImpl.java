package com.intellij.docker.agent.settings;

/** One environment variable of a deployment: its name and value. */
public class DockerEnvVarImpl implements DockerEnvVar {
  private String myName;
  private String myValue;

  /**
   * Neither argument is checked; nulls pass through to the getters.
   */
  public DockerEnvVarImpl(String name, String value) {
    myName = name;
    myValue = value;
  }

  public String getName() {
    return myName;
  }

  public String getValue() {
    return myValue;
  }
}
