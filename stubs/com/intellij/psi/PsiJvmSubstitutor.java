// Stand-in for the IDE platform's PsiJvmSubstitutor: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.jvm.types.JvmSubstitutor;
import com.intellij.openapi.project.Project;

public class PsiJvmSubstitutor implements JvmSubstitutor {

  /**
   * Both arguments are ignored here; the platform's substitutor maps types through them.
   */
  public PsiJvmSubstitutor(Project project, PsiSubstitutor substitutor) {
  }
}
