// Stand-in for the IDE platform's FileUrlProvider: only what this project calls.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public class FileUrlProvider implements SMTestLocator {
  public static final FileUrlProvider INSTANCE = new FileUrlProvider();

  /** The file at the path, as the project's PSI manager reads it. */
  @Override
  public List<Location> getLocation(String protocol, String path, Project project, GlobalSearchScope scope) {
    // A line number after the path is not read in this stub, unlike the platform's provider.
    List<Location> locations = new ArrayList<>();
    for (VirtualFile file : TestsLocationProviderUtil.findSuitableFilesFor(path, project)) {
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      if (psiFile != null) locations.add(PsiLocation.fromPsiElement(psiFile));
    }
    return locations;
  }
}
