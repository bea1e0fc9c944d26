// Stand-in for the images plug-in's ImageInfoReader: only what this project calls. Reads the size of the image
// formats Java reads (PNG, GIF, JPEG, BMP).
package org.intellij.images.util;

import org.jetbrains.annotations.Nullable;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ImageInfoReader {
  private ImageInfoReader() {
  }

  public static final class Info extends ImageInfo {
    public Info(int width, int height) {
      super(width, height);
    }
  }

  /** The size of the image in the bytes, or null when they hold no image of a known format. */
  public static @Nullable Info getInfo(byte[] bytes) throws IOException {
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
    return image == null ? null : new Info(image.getWidth(), image.getHeight());
  }
}
