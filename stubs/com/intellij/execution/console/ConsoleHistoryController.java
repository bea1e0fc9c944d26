// Stand-in for the IDE platform's ConsoleHistoryController: only the content files of a root.
package com.intellij.execution.console;

import com.intellij.ide.scratch.RootType;
import com.intellij.ide.scratch.ScratchFileService;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;

public final class ConsoleHistoryController {
  private ConsoleHistoryController() {
  }

  /**
   * The content file of the id under the root, "id/console.ext": the one there is, a new one when missing or when a
   * new one is asked for ("console_2.ext" and on); null when none is there and none may be made.
   */
  public static VirtualFile getContentFile(RootType rootType, String id, ScratchFileService.Option option) {
    File dir = new File(rootType.getRootPath(), id);
    String ext = "." + rootType.getDefaultFileExtension();
    File file = new File(dir, "console" + ext);
    if (option == ScratchFileService.Option.create_new_always) {
      for (int i = 2; file.exists(); i++) file = new File(dir, "console_" + i + ext);
    }
    if (!file.exists()) {
      if (option == ScratchFileService.Option.existing_only) return null;
      try {
        dir.mkdirs();
        file.createNewFile();
      }
      catch (IOException e) {
        return null;
      }
    }
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
  }
}
