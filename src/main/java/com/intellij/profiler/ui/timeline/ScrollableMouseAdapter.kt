/*
 * Lets the user pan a scrollable view by dragging with the left button and zoom with Ctrl plus the
 * mouse wheel. A press stores the anchor point, each drag shifts the enclosing viewport by the
 * distance from that anchor, and a release clears it. Wheel zoom requests go to the magnificator
 * of the nearest ZoomableViewport ancestor; other wheel events pass to the parent.
 */
package com.intellij.profiler.ui.timeline

import com.intellij.ui.ComponentUtil
import com.intellij.ui.components.Magnificator
import com.intellij.ui.components.ZoomableViewport
import java.awt.Component
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import javax.swing.JComponent
import kotlin.math.max
import kotlin.math.min

open class ScrollableMouseAdapter : MouseAdapter(), Magnificator {
  protected var pressed: Point? = null

  override fun mousePressed(event: MouseEvent) {
    if (event.button == MouseEvent.BUTTON1) {
      pressed = event.point
    }
  }

  override fun mouseDragged(event: MouseEvent) {
    val vp = ComponentUtil.getViewport(event.source as? JComponent) ?: return
    val p = vp.viewPosition
    pressed?.let {
      // The offset is kept between 0 and view size minus viewport size; for example, with a view
      // width of 1000, a viewport width of 400, x at 50 and a 100-pixel drag right, the result is
      // 0.
      p.x = max(min(p.x - (event.x - it.x), vp.view.width - vp.width), 0)
      p.y = max(min(p.y - (event.y - it.y), vp.view.height - vp.height), 0)
      vp.viewPosition = p
    }
  }

  override fun mouseReleased(event: MouseEvent) {
    pressed = null
  }

  override fun mouseWheelMoved(e: MouseWheelEvent) {
    if (e.isControlDown) {
      val p = e.point
      // A negative rotation zooms in by 1.2, a positive one zooms out by about 0.833, and zero
      // does nothing.
      val sign = e.wheelRotation
      val vp = ComponentUtil.getParentOfType(ZoomableViewport::class.java, e.component)
      vp?.magnificator?.let {
        when {
          sign < 0 -> it.magnify(ZOOM_SCALE_FACTOR, p)
          sign > 0 -> it.magnify(1 / ZOOM_SCALE_FACTOR, p)
        }
      }
    } else {
      // Without Ctrl, the event goes to the parent so the enclosing scroll pane scrolls.
      e.component.parent.dispatchEvent(e)
    }
  }

  override fun magnify(scale: Double, at: Point): Point {
    return at
  }

  override fun mouseClicked(e: MouseEvent) {}

  override fun mouseMoved(e: MouseEvent) {}

  override fun mouseExited(e: MouseEvent) {}

  override fun mouseEntered(e: MouseEvent?) {}

  companion object {
    const val ZOOM_SCALE_FACTOR = 1.2
  }
}
