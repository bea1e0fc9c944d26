/*
 * Paints flame graph nodes with the NATIVE flame chart colours: paintNode fills the node's
 * row-high cell with a background chosen from the panel's search and selection state, then draws
 * the text over it. Display text, tooltips and the panel's search matching all come from
 * getDisplayableText, so overriding it changes all three.
 */
package com.intellij.profiler.ui.flamegraph;

import com.intellij.profiler.ui.flamechart.FlameChartColors;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jetbrains.annotations.NotNull;

/**
 * Paints a flame graph node: its background, then its text.
 */
public class DefaultFlameGraphRenderer<T> {
  @NotNull
  public String getDisplayableText(@NotNull FlameGraphModel<T> model, T node) {
    return String.valueOf(node);
  }

  @NotNull
  public String getTooltipText(@NotNull FlameGraphModel<T> model, T node) {
    return getDisplayableText(model, node);
  }

  @NotNull
  protected Color getBackgroundColor(@NotNull FlameGraphPanel<T> component, @NotNull FlameGraphNode<T> bounds) {
    // Selection is tested by identity against the panel's selected node, which the panel clears
    // whenever it lays out a new model.
    return FlameChartColors.NATIVE.INSTANCE.getBackground(component.isSearchActive(), component.isMatchingSearch(bounds),
                                                          component.getSelectedNode() == bounds);
  }

  protected void paintText(@NotNull FlameGraphPanel<T> component, @NotNull Graphics2D g, @NotNull FlameGraphNode<T> bounds) {
    g.setColor(FlameChartColors.NATIVE.INSTANCE.getForeground(component.getSelectedNode() == bounds));
    // The text starts 2 pixels in, with its baseline 5 pixels above the row's bottom; text wider
    // than the cell is cut off by the clip the panel sets.
    g.drawString(getDisplayableText(component.getModel(), bounds.getContent()), 2, component.getRowHeight() - 5);
  }

  /** Paints the node on a graphics whose origin is the node's top left corner. */
  public void paintNode(@NotNull FlameGraphPanel<T> component, @NotNull Graphics2D g, @NotNull FlameGraphNode<T> bounds, int width) {
    g.setColor(getBackgroundColor(component, bounds));
    g.fillRect(0, 0, width, component.getRowHeight());
    paintText(component, g, bounds);
  }
}
