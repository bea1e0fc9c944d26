package com.intellij.database.run.ui;

import com.intellij.database.DatabaseBundle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Pieces of the quick documentation of grids: the count link and the images shown in it. */
public final class DataGridDocumentationHelper {
  /**
   * Starts the source of each image tag. resolveImageRef looks the full spec up.
   */
  private static final String IMAGE_PREFIX = "db-image:";
  /**
   * Nothing in this class removes entries, so every stored image stays for the life of the class.
   */
  private static final Map<String, byte[]> ourImages = new ConcurrentHashMap<>();
  /**
   * Ids start at 1, so the tags read "db-image:1", "db-image:2", and so on. Each tag gets a spec
   * of its own.
   */
  private static final AtomicInteger ourNextId = new AtomicInteger();

  private DataGridDocumentationHelper() {
  }

  /** The link that counts the rows: "count" while the count is not precise, else "recount". */
  public static @NotNull String getCountCommand(boolean precise) {
    String text = precise ? DatabaseBundle.message("documentation.recount.rows") : DatabaseBundle.message("documentation.count.rows");
    return " <a href=\"db-doc:///" + DataGridDocumentationCommand.count.name() + "\">" + text + "</a>";
  }

  /** An image tag for the image, whose bytes are kept to be found by the tag's source; the text follows it. */
  public static @NotNull String createImageRefTag(@NotNull ImageInfo image, @Nullable String text) {
    // The text goes on a line below the image. A null text adds nothing.
    String tail = text == null ? "" : "<br>" + text;
    // Without bytes, for example after stripBytes(), there is no tag and only the text is
    // returned.
    if (image.bytes == null) return tail;
    String spec = IMAGE_PREFIX + ourNextId.incrementAndGet();
    ourImages.put(spec, image.bytes);
    // The size comes from the ImageInfo, not from the decoded image.
    return "<img src=\"" + spec + "\" width=\"" + image.width + "\" height=\"" + image.height + "\">" + tail;
  }

  /** The image a tag made by {@link #createImageRefTag} stands for, or null. */
  public static @Nullable Image resolveImageRef(@NotNull String imageSpec) {
    byte[] bytes = ourImages.get(imageSpec);
    // A spec that was never made here gives null.
    if (bytes == null) return null;
    try {
      // ImageIO.read gives null when no reader knows the format.
      return ImageIO.read(new ByteArrayInputStream(bytes));
    }
    catch (IOException e) {
      // Bytes that cannot be read give null rather than an error.
      return null;
    }
  }
}
