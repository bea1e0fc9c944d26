// Stand-in for the IDE platform's ProjectJdkTable: the configured JDKs, kept in memory.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectJdkTable {
  private final List<Sdk> myJdks = new CopyOnWriteArrayList<>();

  public static ProjectJdkTable getInstance() {
    return ApplicationManager.getApplication().getService(ProjectJdkTable.class);
  }

  public Sdk findJdk(String name) {
    for (Sdk jdk : myJdks) if (jdk.getName().equals(name)) return jdk;
    return null;
  }

  public void addJdk(Sdk jdk) {
    // Adds without a write action, which the platform's table requires.
    myJdks.add(jdk);
  }
}
