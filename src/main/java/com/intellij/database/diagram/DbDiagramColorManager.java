/*
 * Paints diagram node bodies and headers in the color that the database color settings give the
 * node's table. When a node is not a database node, or its table has no color, both overrides fall
 * back to the standard diagram colors.
 */
package com.intellij.database.diagram;

import com.intellij.database.psi.DbTable;
import com.intellij.database.view.DatabaseColorManager;
import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramColorManager;
import com.intellij.diagram.DiagramNode;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class DbDiagramColorManager extends DiagramColorManager {

  @NotNull
  @Override
  public Color getNodeBackground(@NotNull DiagramBuilder builder, @NotNull DiagramNode node, Object element, boolean selected) {
    Color color = getDbNodeColor(node);
    if (color != null) {
      return color;
    }
    return super.getNodeBackground(builder, node, element, selected);
  }

  @NotNull
  @Override
  public Color getNodeHeaderBackground(@NotNull DiagramBuilder builder, @NotNull DiagramNode node, Object element) {
    Color color = getDbNodeColor(node);
    if (color != null) {
      return color;
    }
    return super.getNodeHeaderBackground(builder, node, element);
  }

  /**
   * Returns null for nodes of other types and whenever the color manager has no color for the
   * table; both callers take null to mean "use the inherited default".
   */
  private static Color getDbNodeColor(@NotNull DiagramNode node) {
    if (!(node instanceof DbDiagramNode)) {
      return null;
    }
    DbTable table = ((DbDiagramNode)node).getIdentifyingElement();
    return DatabaseColorManager.getColor(table);
  }
}
