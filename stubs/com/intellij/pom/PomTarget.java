// Stand-in for the IDE platform's PomTarget: only what this project calls.
package com.intellij.pom;

public interface PomTarget {
}
