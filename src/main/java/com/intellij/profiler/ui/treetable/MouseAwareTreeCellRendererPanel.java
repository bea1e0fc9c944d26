/*
 * Tracks which sub-component of a tree cell the mouse is over, so a renderer can highlight
 * clickable parts inside otherwise static cell renderings. The constructor attaches one adapter to
 * the tree for mouse, motion and wheel events, and each event funnels into processMouseMovements.
 * That method re-renders the row under the pointer through this panel, lays it out at the row's
 * bounds and hit-tests the subclass's highlightables. The result lives in a private
 * HighlightState, which the getters expose and which decides what tree area is repainted and which
 * cursor shows. Press, click and release hooks reach subclasses only while something is
 * highlighted, and dispose removes the listeners.
 */
package com.intellij.profiler.ui.treetable;

import com.intellij.openapi.Disposable;
import com.intellij.ui.CellRendererPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MouseAwareTreeCellRendererPanel extends CellRendererPanel implements TreeCellRenderer, Disposable {
  protected final JTree tree;
  /**
   * When false the tree cursor is left alone; when true it becomes a hand over a highlighted part
   * and the default cursor otherwise.
   */
  protected boolean isUpdateCursor = true;

  /**
   * Holds the single current highlight, changed only from processMouseMovements.
   */
  private final HighlightState highlight = new HighlightState();


  /**
   * The listener field is already set here, since field initializers run before the constructor
   * body.
   */
  protected MouseAwareTreeCellRendererPanel(JTree tree) {
    this.tree = tree;
    this.tree.addMouseListener(listener);
    this.tree.addMouseMotionListener(listener);
    this.tree.addMouseWheelListener(listener);
  }

  /**
   * Returns -1 when nothing is highlighted.
   */
  public int getHighlightedRow() {
    return highlight.row;
  }

  @Nullable
  public Object getHighlightedValue() {
    return highlight.value;
  }

  @Nullable
  public JComponent getHighlightedComponent() {
    return highlight.component;
  }

  /**
   * Hooks the adapter calls before the highlight is recomputed, and only while a component is
   * highlighted; they do nothing by default.
   */
  protected void mousePressed(final MouseEvent event) {
  }

  protected void mouseClicked(final MouseEvent event) {
  }

  protected void mouseReleased(MouseEvent event) {
  }

  /**
   * Returning false clears the highlight for that row, just as if the pointer were off every row.
   */
  public boolean isHighlightEnabled(int row, Object value) {
    return true;
  }

  /**
   * Recomputes the highlight from the pointer's current screen position, converted to tree
   * coordinates, for when the tree moves under a still mouse, as after a wheel scroll.
   */
  public void update() {
    Point location = MouseInfo.getPointerInfo().getLocation();
    SwingUtilities.convertPointFromScreen(location, tree);
    processMouseMovements(location);
  }


  /**
   * Bounds of these components are treated as relative to this panel and are read after it is laid
   * out for the hovered row.
   */
  protected abstract JComponent @NotNull [] getHighlightables();

  @Override
  public void dispose() {
    tree.removeMouseListener(listener);
    tree.removeMouseMotionListener(listener);
    tree.removeMouseWheelListener(listener);
  }

  /**
   * Renders the nearest row with the tree's own selection, expansion, leaf and focus state, then
   * checks highlightables in array order; the first whose translated bounds contain the point
   * wins.
   */
  private void processMouseMovements(@NotNull Point mousePosition) {
    TreePath path = tree.getClosestPathForLocation(mousePosition.x, mousePosition.y);
    int row = tree.getRowForPath(path);
    if (row < 0 || !isHighlightEnabled(row, Objects.requireNonNull(path).getLastPathComponent())) {
      highlight.repaint(tree);
      highlight.clear();
      // The cursor is reset only when the tree has rows.
      if (isUpdateCursor && tree.getRowCount() > 0) tree.setCursor(Cursor.getDefaultCursor());
      return;
    }
    boolean selected = tree.isRowSelected(row);
    boolean expanded = tree.isExpanded(row);
    Object value = Objects.requireNonNull(path).getLastPathComponent();
    boolean leaf = tree.getModel().isLeaf(value);
    boolean focus = tree.hasFocus();

    Component component = getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
    // The hit test reads this panel's own children, so the renderer must hand back this panel for
    // the bounds to mean anything.
    if (component != this) throw new IllegalStateException("MouseAwareTreeCellRendererPanel must return itself");
    // Giving the panel the row's bounds and validating it lays out the children so their bounds
    // match what is painted at that row.
    Rectangle bounds = tree.getRowBounds(row);
    component.setBounds(bounds);
    component.validate();

    for (JComponent highlightable : getHighlightables()) {
      Rectangle b = highlightable.getBounds(); // relative to component
      b.x += bounds.x;
      b.y += bounds.y; // relative to tree
      if (b.contains(mousePosition)) {
        // Moves inside the same part skip repainting; otherwise the old area is repainted to erase
        // it and the new one drawn. A part at (10,2) in a row at (40,60) becomes the rectangle at
        // (50,62) in the tree.
        if (!highlight.equalsTo(highlightable, b, value, row)) {
          highlight.repaint(tree);
          highlight.setComponent(highlightable, b, value, row);
          if (isUpdateCursor) tree.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          tree.repaint(b);
        }
        return;
      }
    }
    // The pointer is over a row but over no highlightable part, so the highlight is dropped as for
    // a missing row.
    highlight.repaint(tree);
    highlight.clear();
    if (isUpdateCursor && tree.getRowCount() > 0) tree.setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Bounds are copied into its own Rectangle, so later changes to the caller's rectangle leave the
   * stored highlight unchanged.
   */
  private static final class HighlightState {
    private JComponent component;
    private final Rectangle componentBounds = new Rectangle(); // relative to tree
    private Object value;
    private int row = -1;


    public void setComponent(JComponent component, Rectangle componentBounds, Object value, int row) {
      this.component = component;
      this.componentBounds.setBounds(componentBounds);
      this.value = value;
      this.row = row;
    }

    public void clear() {
      component = null;
      componentBounds.setBounds(0, 0, 0, 0);
      value = null;
      row = -1;
    }

    /**
     * Compares the component by identity, and the bounds and value by equality.
     */
    public boolean equalsTo(JComponent component, Rectangle componentBounds, Object value, int row) {
      return row == this.row
             && component == this.component
             && Objects.equals(componentBounds, this.componentBounds)
             && Objects.equals(value, this.value);
    }

    /**
     * Repaints the previously highlighted area, so it must run before clear or setComponent
     * replaces that area.
     */
    public void repaint(JTree tree) {
      if (component != null) tree.repaint(componentBounds);
    }
  }


  private final MouseAdapter listener = new MouseAdapter() {

    @Override
    public void mousePressed(MouseEvent e) {
      // The highlight is recomputed after the subclass hook, since the hook may have changed the
      // tree.
      if (highlight.component != null) {
        MouseAwareTreeCellRendererPanel.this.mousePressed(e);
        processMouseMovements(e.getPoint());
      }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      if (highlight.component != null) {
        MouseAwareTreeCellRendererPanel.this.mouseClicked(e);
        processMouseMovements(e.getPoint());
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (highlight.component != null) {
        MouseAwareTreeCellRendererPanel.this.mouseReleased(e);
        processMouseMovements(e.getPoint());
      }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      processMouseMovements(Objects.requireNonNull(e).getPoint());
    }

    @Override
    public void mouseExited(MouseEvent e) {
      processMouseMovements(Objects.requireNonNull(e).getPoint());
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      processMouseMovements(Objects.requireNonNull(e).getPoint());
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
      // Passing the event to the parent lets scrolling still happen; update then recomputes the
      // highlight because the content moved under the pointer.
      tree.getParent().dispatchEvent(e);
      MouseAwareTreeCellRendererPanel.this.update();
    }
  };
}
