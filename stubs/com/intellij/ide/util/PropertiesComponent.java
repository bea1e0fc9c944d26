// Stand-in for the IDE platform's PropertiesComponent: only what this project calls (values kept per project in memory).
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesComponent {
  private static final Map<Project, PropertiesComponent> ourInstances = new WeakHashMap<>();

  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  /** The application's values. */
  public static PropertiesComponent getInstance() {
    return getInstance(null);
  }

  public static PropertiesComponent getInstance(Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> new PropertiesComponent());
    }
  }

  public boolean isTrueValue(String name) {
    return Boolean.parseBoolean(myValues.get(name));
  }

  public void setValue(String name, boolean value) {
    myValues.put(name, String.valueOf(value));
  }

  public boolean getBoolean(String name) {
    return isTrueValue(name);
  }

  public String getValue(String name, String defaultValue) {
    String value = myValues.get(name);
    return value == null ? defaultValue : value;
  }

  public String getValue(String name) {
    return myValues.get(name);
  }

  public void setValue(String name, String value) {
    if (value == null) myValues.remove(name);
    else myValues.put(name, value);
  }
}
