/*
 * Tests that `MouseAwareTreeCellRendererPanel`, given a tree, follows the tree's mouse movement to
 * find the row and highlightable component under the cursor, sends clicks on them to
 * `mouseClicked`, and removes its tree listeners on `dispose`. The test sends events straight to
 * the tree's listeners instead of through the event queue.
 */
package com.intellij.profiler.ui.treetable;

import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MouseAwareTreeCellRendererPanelTest {
  /**
   * A renderer with one highlightable label at its west edge. Each click records the value
   * highlighted at that moment.
   */
  private static final class Renderer extends MouseAwareTreeCellRendererPanel {
    final JLabel link = new JLabel();
    final List<Object> clicked = new ArrayList<>();

    Renderer(JTree tree) {
      super(tree);
      add(link, BorderLayout.WEST);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      // Setting the text gives the label the width of the value, which is what the panel finds
      // under the mouse.
      link.setText(String.valueOf(value));
      return this;
    }

    @Override
    protected JComponent[] getHighlightables() {
      return new JComponent[]{link};
    }

    @Override
    protected void mouseClicked(MouseEvent event) {
      clicked.add(getHighlightedValue());
    }
  }

  @Test
  void theLinkUnderTheMouseIsHighlightedAndClicked() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode child = new DefaultMutableTreeNode("child");
    root.add(child);
    JTree tree = new JTree(root);
    tree.setSize(400, 400);
    Renderer renderer = new Renderer(tree);
    // Row 1 is the child node; root is row 0.
    Rectangle row1 = tree.getRowBounds(1);

    // Two pixels into the row falls on the label at the west edge, so the child row and that label
    // are expected to be highlighted.
    move(tree, row1.x + 2, row1.y + row1.height / 2);
    assertEquals(1, renderer.getHighlightedRow());
    assertSame(child, renderer.getHighlightedValue());
    assertSame(renderer.link, renderer.getHighlightedComponent());
    // Delivers the click to every mouse listener on the tree, as Swing would.
    for (MouseListener listener : tree.getMouseListeners()) {
      listener.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row1.x + 2, row1.y + 2, 1, false, MouseEvent.BUTTON1));
    }
    assertEquals(List.of(child), renderer.clicked);

    // x = 390 lies past the label, so no component is hit and the highlight clears to row -1 with
    // no value.
    move(tree, 390, row1.y + row1.height / 2);
    assertEquals(-1, renderer.getHighlightedRow());
    assertNull(renderer.getHighlightedValue());

    renderer.dispose();
    assertEquals(0, tree.getMouseMotionListeners().length - countOthers(tree));
  }

  /**
   * Counts the motion listeners whose class name does not start with the panel's name. The panel's
   * own nested and anonymous classes share that prefix, so they are left out of the count.
   */
  private static int countOthers(JTree tree) {
    int count = 0;
    for (MouseMotionListener listener : tree.getMouseMotionListeners()) {
      if (!listener.getClass().getName().startsWith(MouseAwareTreeCellRendererPanel.class.getName())) count++;
    }
    return count;
  }

  /**
   * Sends a move event at (x, y) to each motion listener on the tree.
   */
  private static void move(JTree tree, int x, int y) {
    for (MouseMotionListener listener : tree.getMouseMotionListeners()) {
      listener.mouseMoved(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    }
  }
}
