// Stand-in for the diagram plug-in's DiagramLineType: only what this project calls.
package com.intellij.diagram.presentation;

public enum DiagramLineType {
  SOLID, DASHED
}
