// Stand-in for the diagram plug-in's DiagramVfsResolver: only what this project calls.
package com.intellij.diagram;

import com.intellij.openapi.project.Project;

public interface DiagramVfsResolver<T> {
  String getQualifiedName(T element);

  T resolveElementByFQN(String fqn, Project project);
}
