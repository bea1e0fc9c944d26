// Stand-in for the IDE platform's PomNamedTarget: only what this project calls.
package com.intellij.pom;

public interface PomNamedTarget {
  String getName();
}
