// Stand-in for the IDE platform's DumbAware: only what this project calls.
package com.intellij.openapi.project;

public interface DumbAware {
}
