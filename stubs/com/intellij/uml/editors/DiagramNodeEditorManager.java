// Stand-in for the diagram plug-in's DiagramNodeEditorManager: only what this project calls. No node is edited here.
package com.intellij.uml.editors;

public class DiagramNodeEditorManager {
  public static DiagramNodeEditorManager getInstance() {
    return new DiagramNodeEditorManager();
  }

  /** The value of the node row being edited; none. */
  public Object getCurrentValue() {
    return null;
  }
}
