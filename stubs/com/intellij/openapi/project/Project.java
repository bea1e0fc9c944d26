// Stand-in for the IDE platform's Project: only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager {
}
