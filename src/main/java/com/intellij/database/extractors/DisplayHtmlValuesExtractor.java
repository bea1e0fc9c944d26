package com.intellij.database.extractors;

import org.jetbrains.annotations.NotNull;

import java.awt.Color;

/** The HTML table of values as a documentation popup shows it: the header cells in the popup's colour. */
public class DisplayHtmlValuesExtractor extends HtmlValuesExtractor {
  private final Color myHeaderColor;

  public DisplayHtmlValuesExtractor(@NotNull Color headerColor, @NotNull ObjectFormatter formatter) {
    super(formatter);
    myHeaderColor = headerColor;
  }

  /** What the documentation text starts with: the style of its tables. */
  public static @NotNull String getHeader() {
    return "<style>table { border-collapse: collapse; } th, td { padding: 1px 4px; text-align: left; }</style>";
  }

  @Override
  protected @NotNull String headerCellAttributes() {
    // The alpha byte is masked off and the rest is written as six hex digits. An RGB of 0x12AB34
    // gives background-color: #12AB34.
    return String.format(" style=\"background-color: #%06X\"", myHeaderColor.getRGB() & 0xFFFFFF);
  }
}
