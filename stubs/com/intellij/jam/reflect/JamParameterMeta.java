// Stand-in for the IDE platform's JamParameterMeta (how JAM elements are made of parameters): only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiParameter;

public class JamParameterMeta<Jam> extends JamMemberMeta<PsiParameter, Jam> {
  private final Class<Jam> myJamClass;

  /**
   * Kept only for getJamClass: this stub never creates elements, unlike the platform.
   */
  public JamParameterMeta(Class<Jam> jamClass) { myJamClass = jamClass; }

  public Class<Jam> getJamClass() { return myJamClass; }
}
