package com.intellij.javascript.nodejs.interpreter;

import com.intellij.util.ui.JBUI;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Look of interpreter list cells, shared with the other Node.js lists so their rows are of one height.
 */
public final class NodeJsInterpreterRenderer {
  private NodeJsInterpreterRenderer() {
  }

  public static void adjustBorderHeight(@NotNull JComponent component) {
    // One pixel above and below, none at the sides, scaled by JBUI for the screen.
    component.setBorder(JBUI.Borders.empty(1, 0));
  }
}
