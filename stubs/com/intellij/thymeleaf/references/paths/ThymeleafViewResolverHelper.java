// Stand-in for the Thymeleaf plug-in's ThymeleafViewResolverHelper: only what this project calls.
package com.intellij.thymeleaf.references.paths;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Collections;
import java.util.Set;

public abstract class ThymeleafViewResolverHelper {
  public Set<String> getTemplateResolverPrefixes(Module module) {
    return Collections.emptySet();
  }

  public Set<PsiFileSystemItem> getResourcesContextPaths(Module module) {
    return Collections.emptySet();
  }
}
