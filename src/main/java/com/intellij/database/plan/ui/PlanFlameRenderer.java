/*
 * Draws query plan nodes in the flame graph: each frame shows the node's full title after the same
 * type icon the plan tree uses, in the native flame chart palette. Tooltips are HTML built from
 * the title, the total cost when present, and the raw description.
 */
package com.intellij.database.plan.ui;

import com.intellij.database.plan.PlanModel;
import com.intellij.database.plan.PlanModel.GenericNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profiler.ui.flamechart.FlameChartColors;
import com.intellij.profiler.ui.flamegraph.DefaultFlameGraphRenderer;
import com.intellij.profiler.ui.flamegraph.FlameGraphModel;
import com.intellij.profiler.ui.flamegraph.FlameGraphNode;
import com.intellij.profiler.ui.flamegraph.FlameGraphPanel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Renderer for query plan nodes in a flame graph.
 */
public class PlanFlameRenderer extends DefaultFlameGraphRenderer<GenericNode> {

  @Override
  public @NotNull String getDisplayableText(@NotNull FlameGraphModel<GenericNode> model, GenericNode node) {
    return node.getFullTitle();
  }

  @Override
  public @NotNull String getTooltipText(@NotNull FlameGraphModel<GenericNode> model, GenericNode node) {
    StringBuilder res = new StringBuilder("<html><body>");
    res.append(node.getFullTitle());
    // The cost line is left out when the node has no total cost.
    if (node.getTotalCost() != null) {
      res.append("<br>").append("Total cost: ").append(node.getTotalCost());
    }
    if (StringUtil.isNotEmpty(node.getRawDescription())) {
      // Newlines become <br> because the tooltip is rendered as HTML, where plain line breaks
      // would collapse into spaces.
      res.append("<br>").append(node.getRawDescription().replace("\n", "<br>"));
    }
    res.append("</body></html>");
    return res.toString();
  }

  @Override
  protected @NotNull Color getBackgroundColor(@NotNull FlameGraphPanel<PlanModel.GenericNode> component,
                                              @NotNull FlameGraphNode<PlanModel.GenericNode> bounds) {
    // Colour depends only on whether a search is active, whether this frame matches it and whether
    // it is the selected frame, not on the node's type or value.
    return FlameChartColors.NATIVE.INSTANCE.getBackground(component.isSearchActive(), component.isMatchingSearch(bounds), component.getSelectedNode() == bounds);
  }

  @Override
  protected void paintText(@NotNull FlameGraphPanel<GenericNode> component,
                           @NotNull Graphics2D g,
                           @NotNull FlameGraphNode<GenericNode> bounds) {
    // Foreground changes only with selection, matching how the background is chosen above.
    g.setColor(FlameChartColors.NATIVE.INSTANCE.getForeground(component.getSelectedNode() == bounds));

    String text = getDisplayableText(component.getModel(), bounds.getContent());
    FontMetrics fm = g.getFontMetrics(g.getFont());
    // The baseline is the row's middle plus two fifths of the font ascent; for example, row height
    // 20 and ascent 10 give y = 10 + 4 = 14.
    int y = component.getRowHeight() / 2 + (fm.getAscent() * 2) / 5; // text slightly up then center
    Icon icon = PlanRenderers.getIcon(bounds.getContent());
    if (icon != null) {
      // The icon sits at the frame's left edge, centred vertically: a 16-pixel icon in a 20-pixel
      // row is drawn at y = 2.
      icon.paintIcon(component, g, 0, (component.getRowHeight() - icon.getIconHeight()) / 2);
    }
    // Text starts right after the icon, or at the frame's left edge when the node type has no
    // icon.
    g.drawString(text, icon == null ? 0 : icon.getIconWidth(), y);
  }
}
