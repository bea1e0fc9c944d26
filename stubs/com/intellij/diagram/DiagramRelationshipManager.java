// Stand-in for the diagram plug-in's DiagramRelationshipManager: only what this project calls.
package com.intellij.diagram;

public interface DiagramRelationshipManager<T> {
  DiagramRelationshipInfo getDependencyInfo(T e1, T e2, DiagramCategory category);

  default DiagramCategory[] getContentCategories() {
    return new DiagramCategory[0];
  }
}
