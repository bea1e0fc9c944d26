// Stand-in for the IDE platform's ResolveScopeProvider: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

public abstract class ResolveScopeProvider {
  /** The scope references in the file resolve in, or null to let other providers decide. */
  public abstract GlobalSearchScope getResolveScope(VirtualFile file, Project project);
}
