// Stand-in for the IDE platform's JamMemberMeta: only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiModifierListOwner;

public class JamMemberMeta<Psi extends PsiModifierListOwner, Jam> extends JamMemberArchetype<Psi, Jam> {
  public JamMemberMeta() {
  }

  public JamMemberMeta(JamMemberArchetype<? super Psi, ? super Jam> parent, Class<Jam> jamClass) {
    super(parent);
  }

  @Override
  public JamMemberMeta<Psi, Jam> addAnnotation(JamAnnotationMeta meta) {
    super.addAnnotation(meta);
    return this;
  }

  @Override
  public JamMemberMeta<Psi, Jam> addPomTargetProducer(com.intellij.util.PairConsumer<? super Jam, com.intellij.util.Consumer<? super com.intellij.pom.PomTarget>> producer) {
    return this;
  }

  public Jam getJamElement(Psi member) { return null; }
}
