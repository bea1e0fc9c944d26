// Stand-in for the coverage library's ProjectData: the covered classes (here files) by name.
package com.intellij.rt.coverage.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectData {
  private final Map<String, ClassData> myClasses = new LinkedHashMap<>();

  public Map<String, ClassData> getClasses() {
    return myClasses;
  }

  public ClassData getClassData(String name) {
    return myClasses.get(name);
  }

  public ClassData getOrCreateClassData(String name) {
    return myClasses.computeIfAbsent(name, ClassData::new);
  }
}
