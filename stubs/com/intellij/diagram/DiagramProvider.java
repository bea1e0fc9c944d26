// Stand-in for the diagram plug-in's DiagramProvider: only what this project calls.
package com.intellij.diagram;

public abstract class DiagramProvider<T> {
  public abstract String getID();
}
