// Stand-in for the Spring plug-in's MessageFlowEdge: only what this project calls.
package com.intellij.spring.perspectives.diagrams.edges;

import com.intellij.diagram.DiagramEdgeBase;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramRelationshipInfoAdapter;
import com.intellij.psi.PsiElement;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

import java.util.Objects;

/** A message flow from one node to another, labelled with the channel attribute when it is not a plain one. */
public class MessageFlowEdge extends DiagramEdgeBase<SpringElementWrapper<?>> {
  private final PsiElement myElement;
  private final String myLabel;

  public MessageFlowEdge(DiagramNode<SpringElementWrapper<?>> source, DiagramNode<SpringElementWrapper<?>> target, PsiElement element) {
    this(source, target, element, null);
  }

  public MessageFlowEdge(DiagramNode<SpringElementWrapper<?>> source, DiagramNode<SpringElementWrapper<?>> target, PsiElement element,
                         String label) {
    this(source, target, element, label, false);
  }

  public MessageFlowEdge(DiagramNode<SpringElementWrapper<?>> source, DiagramNode<SpringElementWrapper<?>> target, PsiElement element,
                         String label, boolean dashed) {
    super(source, target, new DiagramRelationshipInfoAdapter("MESSAGE_FLOW", null, label));
    myElement = element;
    myLabel = label;
  }

  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public String getName() {
    return myLabel == null ? "" : myLabel;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MessageFlowEdge edge && getSource().equals(edge.getSource()) && getTarget().equals(edge.getTarget()) &&
           Objects.equals(myLabel, edge.myLabel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getSource(), getTarget(), myLabel);
  }
}
