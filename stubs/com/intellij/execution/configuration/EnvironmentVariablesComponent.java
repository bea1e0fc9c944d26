// Stand-in for the IDE platform's EnvironmentVariablesComponent: only what this project calls.
package com.intellij.execution.configuration;

import java.util.Map;

import org.jdom.Element;

public class EnvironmentVariablesComponent {
  private static final String ENVS = "envs";
  private static final String ENV = "env";

  /** Reads the <envs><env name=".." value=".."/></envs> child of the element into the map. */
  public static void readExternal(Element element, Map<String, String> envs) {
    Element envsElement = element.getChild(ENVS);
    if (envsElement == null) return;
    for (Object o : envsElement.getChildren(ENV)) {
      Element env = (Element)o;
      String name = env.getAttributeValue("name");
      String value = env.getAttributeValue("value");
      if (name != null && value != null) envs.put(name, value);
    }
  }

  public static void writeExternal(Element element, Map<String, String> envs) {
    Element envsElement = new Element(ENVS);
    for (Map.Entry<String, String> entry : envs.entrySet()) {
      envsElement.addContent(new Element(ENV).setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
    }
    element.addContent(envsElement);
  }
}
