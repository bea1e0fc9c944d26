// Stand-in for the IDE platform's JamMemberMeta: only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiModifierListOwner;

public class JamMemberMeta<Psi extends PsiModifierListOwner, Jam> {
  public Jam getJamElement(Psi member) { return null; }
}
