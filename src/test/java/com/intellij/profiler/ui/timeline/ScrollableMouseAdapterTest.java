/*
 * Tests that `ScrollableMouseAdapter` pans the viewport while the mouse is dragged, keeps the view
 * position inside the view's bounds, ignores drags after release, and turns Ctrl plus wheel into
 * zoom steps passed to the viewport's magnificator.
 */
package com.intellij.profiler.ui.timeline;

import com.intellij.ui.components.Magnificator;
import com.intellij.ui.components.ZoomableViewport;
import org.junit.jupiter.api.Test;

import javax.swing.JPanel;
import javax.swing.JViewport;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ScrollableMouseAdapterTest {
  /**
   * A viewport that records each scale its magnificator is asked for and leaves the point
   * unchanged.
   */
  private static final class Viewport extends JViewport implements ZoomableViewport {
    final List<Double> scales = new ArrayList<>();

    @Override
    public Magnificator getMagnificator() {
      return (scale, at) -> {
        scales.add(scale);
        return at;
      };
    }
  }

  @Test
  void draggingMovesTheViewWithinItsBounds() {
    Viewport viewport = new Viewport();
    JPanel view = new JPanel();
    viewport.setView(view);
    // The 1000×800 view inside a 200×200 viewport leaves room to pan up to (800, 600).
    view.setSize(1000, 800);
    viewport.setSize(200, 200);
    ScrollableMouseAdapter adapter = new ScrollableMouseAdapter();

    adapter.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
    adapter.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, 60, 70, 0, false, MouseEvent.BUTTON1));
    // Dragging from (100, 100) to (60, 70) moves the view the opposite way by (40, 30).
    assertEquals(new Point(40, 30), viewport.getViewPosition());
    adapter.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, 900, 900, 0, false, MouseEvent.BUTTON1));
    // This drag would push the position negative, so it is clamped to (0, 0).
    assertEquals(new Point(0, 0), viewport.getViewPosition());

    adapter.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1));
    // Once the button is released, drags no longer pan, even ones that would move the view.
    adapter.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, -500, -500, 0, false, MouseEvent.BUTTON1));
    assertEquals(new Point(0, 0), viewport.getViewPosition());

    // With Ctrl held, a rotation of -1 zooms by `ZOOM_SCALE_FACTOR` and a rotation of +1 by its
    // inverse. The expected list checks both values and their order.
    adapter.mouseWheelMoved(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 10, 10, 0, false,
                                                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
    adapter.mouseWheelMoved(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 10, 10, 0, false,
                                                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
    assertEquals(List.of(ScrollableMouseAdapter.ZOOM_SCALE_FACTOR, 1 / ScrollableMouseAdapter.ZOOM_SCALE_FACTOR), viewport.scales);
  }
}
