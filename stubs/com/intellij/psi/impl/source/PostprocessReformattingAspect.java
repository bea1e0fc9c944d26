// Stand-in for the IDE platform's PostprocessReformattingAspect: only what this project calls; nothing is postponed here.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;

public class PostprocessReformattingAspect {
  private static final PostprocessReformattingAspect INSTANCE = new PostprocessReformattingAspect();

  public static PostprocessReformattingAspect getInstance(Project project) {
    return INSTANCE;
  }

  public void doPostponedFormatting() {
  }
}
