// Stand-in for the diagram plug-in's DiagramRelationshipInfoAdapter: only what this project calls.
package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramLineType;

import java.awt.Shape;

public class DiagramRelationshipInfoAdapter implements DiagramRelationshipInfo {
  private final String myName;
  private final DiagramLineType myLineType;
  private final String myLabel;

  public DiagramRelationshipInfoAdapter(String name, DiagramLineType lineType, String label) {
    myName = name;
    myLineType = lineType;
    myLabel = label;
  }

  @Override
  public String getLabel() {
    return myLabel;
  }

  @Override
  public Shape getStartArrow() {
    return null;
  }

  public DiagramRelationshipInfoAdapter(String name) {
    this(name, null, null);
  }

  public Shape getEndArrow() {
    return null;
  }

  public String getFromLabel() {
    return null;
  }

  public String getToLabel() {
    return null;
  }
}
