/*
 * Checks that the diagram colour manager picks an edge's colour from its CDI dependency type. It
 * builds two edges that differ only in that type and compares each colour with the expected
 * library colour.
 */
package com.intellij.cdi.diagram.managers;

import com.intellij.cdi.diagram.edges.CdiDependencyType;
import com.intellij.cdi.diagram.edges.CdiDiagramEdge;
import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramColors;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramRelationshipInfo;
import com.intellij.ui.JBColor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CdiDiagramColorManagerTest {
  static CdiDiagramEdge<Object> edge(CdiDependencyType type) {
    DiagramNode<Object> node = () -> "bean";
    DiagramRelationshipInfo relationship = new DiagramRelationshipInfo() {
      @Override public String getLabel() { return ""; }
      @Override public java.awt.Shape getStartArrow() { return null; }
    };
    // Source and target are the same stub node and the relationship is fixed, so the dependency
    // type is the only input that varies between edges.
    return new CdiDiagramEdge<>(node, node, relationship, type);
  }

  @Test
  void producerEdgesAreDarkBlueAndInjectionEdgesDefault() {
    CdiDiagramColorManager manager = new CdiDiagramColorManager();
    DiagramBuilder builder = new DiagramBuilder() {};
    assertEquals(JBColor.BLUE.darker(), manager.getEdgeColor(builder, edge(CdiDependencyType.PRODUCES)));
    assertEquals(DiagramColors.DEFAULT_EDGE.getDefaultColor(), manager.getEdgeColor(builder, edge(CdiDependencyType.INJECTED)));
  }
}
