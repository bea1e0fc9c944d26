// Stand-in for the Java EE servers plug-in's ParametersMap (named values handed to the agent): only what this project calls.
package com.intellij.javaee.oss.agent;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParametersMap {
  private final Map<String, String> myValues = new LinkedHashMap<>();

  public void put(String name, String value) {
    myValues.put(name, value);
  }

  public String get(String name) {
    return myValues.get(name);
  }
}
