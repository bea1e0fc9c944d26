// Stand-in for the IDE platform's JpsFileTargetContextUtils: only what this project calls; the contexts stay as given.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public final class JpsFileTargetContextUtils {
  private JpsFileTargetContextUtils() {
  }

  public static List<FileTargetContext> prepareTargetContexts(Project project, VirtualFile file, List<FileTargetContext> contexts) {
    return contexts;
  }
}
