/*
 * Holds fixed colours for flame chart frames: the NATIVE singleton turns a frame's selection and
 * search state into a background colour, and its selection into a text colour.
 */
package com.intellij.profiler.ui.flamechart;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

/**
 * The colours of flame charts.
 */
public final class FlameChartColors {
  private FlameChartColors() {
  }

  /** The palette of native frames: warm backgrounds; a search dims what does not match. */
  public static final class NATIVE {
    public static final NATIVE INSTANCE = new NATIVE();

    private static final Color BACKGROUND = new Color(0xF2, 0xA0, 0x5A);
    private static final Color MATCHING = new Color(0xF5, 0xD0, 0x4C);
    private static final Color DIMMED = new Color(0xD8, 0xD8, 0xD8);
    private static final Color SELECTED = new Color(0x4A, 0x88, 0xC7);

    private NATIVE() {
    }

    @NotNull
    public Color getBackground(boolean searchActive, boolean matchingSearch, boolean selected) {
      // Selection wins over search, so a selected frame keeps its colour even when it does not
      // match; without a search every unselected frame gets the plain background.
      if (selected) return SELECTED;
      if (!searchActive) return BACKGROUND;
      return matchingSearch ? MATCHING : DIMMED;
    }

    @NotNull
    public Color getForeground(boolean selected) {
      return selected ? Color.WHITE : Color.BLACK;
    }
  }
}
