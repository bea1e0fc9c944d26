// Stand-in for the diagram plug-in's EmptyDiagramVisibilityManager: only what this project calls.
package com.intellij.diagram;

public class EmptyDiagramVisibilityManager implements DiagramVisibilityManager {
}
