// Stand-in for the IDE platform's ConfigFileVersion (one version of a descriptor, with its template): only what this
// project calls.
package com.intellij.util.descriptors;

public class ConfigFileVersion {
  private final String myName;
  private final String myTemplateName;

  public ConfigFileVersion(String name, String templateName) {
    myName = name;
    myTemplateName = templateName;
  }

  public String getName() {
    return myName;
  }

  public String getTemplateName() {
    return myTemplateName;
  }
}
