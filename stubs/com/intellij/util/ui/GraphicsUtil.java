// Stand-in for the IDE platform's GraphicsUtil: only what this project calls.
package com.intellij.util.ui;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public final class GraphicsUtil {
  private GraphicsUtil() {
  }

  public static int stringWidth(String text, Font font) {
    return (int)Math.ceil(font.getStringBounds(text, new FontRenderContext(null, true, true)).getWidth());
  }
}
