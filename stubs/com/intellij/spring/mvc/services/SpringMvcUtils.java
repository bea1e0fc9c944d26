// Stand-in for the Spring MVC plug-in's SpringMvcUtils: only what this project calls; no Spring model, so no
// model variables.
package com.intellij.spring.mvc.services;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiVariable;
import com.intellij.util.Processor;

public final class SpringMvcUtils {
  private SpringMvcUtils() {
  }

  /** Hands each model variable visible in the file (of the given name, or all when null) to the processor. */
  public static boolean processVariables(Processor<PsiVariable> processor, PsiFile file, String name) {
    return true;
  }
}
