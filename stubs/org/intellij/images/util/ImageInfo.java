// Stand-in for the images plug-in's ImageInfo: only what this project calls.
package org.intellij.images.util;

public class ImageInfo {
  public final int width;
  public final int height;

  public ImageInfo(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
