// Stand-in for the IDE platform's Project: only what this project calls.
package com.intellij.openapi.project;

public interface Project {
}
