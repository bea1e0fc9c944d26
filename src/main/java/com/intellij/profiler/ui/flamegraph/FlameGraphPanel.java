/*
 * Lays out a FlameGraphModel into a flat list of nodes once per setModel and paints that list on
 * each repaint, scaling each node's fractional x and width by the component's current width. The
 * renderer paints each node in its own clipped graphics and reads selection and search state back
 * from this panel. Setting a model drops the selection.
 */
package com.intellij.profiler.ui.flamegraph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws a flame graph: the root spans the whole width in the top row, and each child row splits its parent's width by
 * the model's fractions.
 */
public class FlameGraphPanel<T> extends JComponent {
  private static final int ROW_HEIGHT = 20;

  private FlameGraphModel<T> myModel;
  private DefaultFlameGraphRenderer<T> myRenderer = new DefaultFlameGraphRenderer<>();
  private List<FlameGraphNode<T>> myNodes = Collections.emptyList();
  private FlameGraphNode<T> mySelectedNode;
  private String mySearch;

  public FlameGraphModel<T> getModel() {
    return myModel;
  }

  public void setModel(@NotNull FlameGraphModel<T> model) {
    myModel = model;
    myNodes = layout(model);
    mySelectedNode = null;
    revalidate();
    repaint();
  }

  public void setRenderer(@NotNull DefaultFlameGraphRenderer<T> renderer) {
    myRenderer = renderer;
    repaint();
  }

  /** The laid out nodes, parents before their children. */
  @NotNull
  public List<FlameGraphNode<T>> getNodes() {
    return myNodes;
  }

  @Nullable
  public FlameGraphNode<T> getSelectedNode() {
    return mySelectedNode;
  }

  public void setSelectedNode(@Nullable FlameGraphNode<T> node) {
    mySelectedNode = node;
    repaint();
  }

  public void setSearch(@Nullable String search) {
    // Null or empty clears the search; lower-casing with the root locale makes matching ignore
    // case the same way on every machine, so Foo and FOO both become foo.
    mySearch = search == null || search.isEmpty() ? null : search.toLowerCase(Locale.ROOT);
    repaint();
  }

  public boolean isSearchActive() {
    return mySearch != null;
  }

  public boolean isMatchingSearch(@NotNull FlameGraphNode<T> node) {
    // False without a search or a model; otherwise the renderer's text, lower-cased the same way,
    // must contain the search text.
    return mySearch != null && myModel != null &&
           myRenderer.getDisplayableText(myModel, node.getContent()).toLowerCase(Locale.ROOT).contains(mySearch);
  }

  public int getRowHeight() {
    return ROW_HEIGHT;
  }

  @NotNull
  public Component createScrollPane() {
    return new JScrollPane(this);
  }

  @Override
  public Dimension getPreferredSize() {
    // The height fits the deepest row: a node at depth 2 needs three rows, 60 pixels; painting
    // uses the actual width, not 400.
    int depth = 0;
    for (FlameGraphNode<T> node : myNodes) depth = Math.max(depth, node.getDepth() + 1);
    return new Dimension(400, depth * ROW_HEIGHT);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    int width = getWidth();
    for (FlameGraphNode<T> node : myNodes) {
      // Position and width are rounded separately, so neighbours may overlap or leave a one-pixel
      // gap; a node under half a pixel wide rounds to 0 and is skipped.
      int x = (int)Math.round(node.getX() * width);
      int w = (int)Math.round(node.getWidth() * width);
      if (w < 1) continue;
      // The graphics is translated to the node's corner and clipped to its cell, so the renderer
      // paints from 0,0, and it is disposed even if painting throws.
      Graphics2D g2 = (Graphics2D)g.create(x, node.getDepth() * ROW_HEIGHT, w, ROW_HEIGHT);
      try {
        myRenderer.paintNode(this, g2, node, w);
      }
      finally {
        g2.dispose();
      }
    }
  }

  @NotNull
  private static <T> List<FlameGraphNode<T>> layout(@NotNull FlameGraphModel<T> model) {
    // Breadth-first over the growing list: each parent is read once at index i and its children
    // appended, so parents precede children and depths never decrease. Children sit left to right
    // from the parent's x; a parent at x 0.5, width 0.5, with two children of fraction 0.5 gives
    // nodes at 0.5 and 0.75, each 0.25 wide.
    List<FlameGraphNode<T>> result = new ArrayList<>();
    result.add(new FlameGraphNode<>(model.getRoot(), 0, 0, 1));
    for (int i = 0; i < result.size(); i++) {
      FlameGraphNode<T> parent = result.get(i);
      double x = parent.getX();
      for (T child : model.getChildren(parent.getContent())) {
        double width = parent.getWidth() * model.getFractionOfParent(parent.getContent(), child);
        result.add(new FlameGraphNode<>(child, parent.getDepth() + 1, x, width));
        x += width;
      }
    }
    return result;
  }
}
