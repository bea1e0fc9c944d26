// Stand-in for the diagram plug-in's DiagramVisibilityManager: only what this project calls.
package com.intellij.diagram;

public interface DiagramVisibilityManager {
}
