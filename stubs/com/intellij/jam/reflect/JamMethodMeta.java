// Stand-in for the IDE platform's JamMethodMeta: only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiMethod;

public class JamMethodMeta<Jam> extends JamMemberMeta<PsiMethod, Jam> {
  private final Class<Jam> myJamClass;

  /**
   * Kept only for getJamClass: this stub never creates elements, unlike the platform.
   */
  public JamMethodMeta(Class<Jam> jamClass) { myJamClass = jamClass; }

  public Class<Jam> getJamClass() { return myJamClass; }
}
