// Stand-in for the IDE platform's DumbService: only what this project calls; here indexes are always ready.
package com.intellij.openapi.project;

public class DumbService {
  public static boolean isDumb(Project project) { return false; }
}
