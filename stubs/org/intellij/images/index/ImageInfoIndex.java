// Stand-in for the images plug-in's ImageInfoIndex: only what this project calls. The size is read from the file
// on each request instead of an index.
package org.intellij.images.index;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.intellij.images.util.ImageInfo;
import org.intellij.images.util.ImageInfoReader;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ImageInfoIndex {
  private ImageInfoIndex() {
  }

  public static @Nullable ImageInfo getInfo(VirtualFile file, Project project) {
    Path path = file.toNioPath();
    try {
      return path == null ? null : ImageInfoReader.getInfo(Files.readAllBytes(path));
    }
    catch (IOException | RuntimeException e) {
      return null;
    }
  }
}
