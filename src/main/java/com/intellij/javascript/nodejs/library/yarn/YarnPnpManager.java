package com.intellij.javascript.nodejs.library.yarn;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Yarn Plug'n'Play files of a project: a project that has them resolves its packages through yarn.
 */
public final class YarnPnpManager {
  /**
   * .pnp.cjs comes before .pnp.js, so a project with both lists the .cjs file first.
   */
  private static final String[] PNP_FILE_NAMES = {".pnp.cjs", ".pnp.js"};

  private final Project myProject;

  public YarnPnpManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull YarnPnpManager getInstance(@NotNull Project project) {
    return project.getService(YarnPnpManager.class);
  }

  /** The Plug'n'Play files in the project folder, in the order of {@link #PNP_FILE_NAMES}. */
  public @NotNull List<VirtualFile> getPnpFiles() {
    List<VirtualFile> result = new ArrayList<>();
    // Only the guessed project directory is searched; without one, the list is empty.
    VirtualFile projectDir = ProjectUtil.guessProjectDir(myProject);
    if (projectDir != null) {
      for (String name : PNP_FILE_NAMES) {
        VirtualFile file = projectDir.findChild(name);
        // A directory bearing one of these names is not taken.
        if (file != null && !file.isDirectory()) {
          result.add(file);
        }
      }
    }
    return result;
  }
}
