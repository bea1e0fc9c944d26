package com.intellij.database.run.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A cell value that is an image: its size, its format and, until stripped, its bytes. */
public final class ImageInfo {
  public final int width;
  public final int height;
  public final @NotNull String format;
  /**
   * Null once stripped.
   */
  public final byte @Nullable [] bytes;

  public ImageInfo(int width, int height, @NotNull String format, byte @Nullable [] bytes) {
    this.width = width;
    this.height = height;
    this.format = format;
    this.bytes = bytes;
  }

  /** The same image without its bytes, for text about it. */
  public @NotNull ImageInfo stripBytes() {
    // Keeps the size and format, so toString() reads the same.
    return new ImageInfo(width, height, format, null);
  }

  @Override
  public String toString() {
    // For example "png 640x480"; the bytes are not shown.
    return format + " " + width + "x" + height;
  }
}
