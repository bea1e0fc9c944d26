package com.intellij.lang.javascript.buildTools.gulp;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's part of Gulp.js: finds the project's gulpfile.
 */
public class GulpService {
  /**
   * Order matters: in a folder holding several of these, the earliest name wins.
   */
  private static final List<String> BUILDFILE_NAMES =
    List.of("gulpfile.js", "gulpfile.babel.js", "gulpfile.ts", "gulpfile.mjs", "gulpfile.cjs", "gulpfile.coffee");

  private final Project myProject;

  public GulpService(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull GulpService getInstance(@NotNull Project project) {
    return project.getService(GulpService.class);
  }

  /**
   * The first gulpfile, by the order of the known names, in the project's folder; with {@code searchSubfolders} also
   * in its folders one level down (but node_modules).
   */
  public @Nullable VirtualFile detectFirstBuildfileInContentRoots(boolean searchSubfolders) {
    VirtualFile root = ProjectUtil.guessProjectDir(myProject);
    if (root == null) {
      return null;
    }
    VirtualFile buildfile = findBuildfile(root);
    // A gulpfile in the project folder itself beats any in subfolders; without searchSubfolders
    // the search ends here.
    if (buildfile != null || !searchSubfolders) {
      return buildfile;
    }
    // Subfolders are tried in the order getChildren gives them; the first one with a gulpfile
    // wins.
    for (VirtualFile child : root.getChildren()) {
      // node_modules is skipped, so a gulpfile inside an installed package is never picked.
      if (child.isDirectory() && !"node_modules".equals(child.getName())) {
        buildfile = findBuildfile(child);
        if (buildfile != null) {
          return buildfile;
        }
      }
    }
    return null;
  }

  private static @Nullable VirtualFile findBuildfile(@NotNull VirtualFile dir) {
    for (String name : BUILDFILE_NAMES) {
      VirtualFile file = dir.findChild(name);
      // A folder with a gulpfile's name does not count.
      if (file != null && !file.isDirectory()) {
        return file;
      }
    }
    return null;
  }
}
