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

  private final com.intellij.semantic.SemKey<Jam> myJamKey = com.intellij.semantic.SemKey.createKey("Jam:" + getClass().getName());

  /** The key the meta's JAM elements are registered under. */
  public com.intellij.semantic.SemKey<Jam> getJamKey() { return myJamKey; }

  /** Registers the meta's JAM elements for the members the pattern accepts. */
  @SuppressWarnings("unchecked")
  public void register(com.intellij.semantic.SemRegistrar registrar, com.intellij.patterns.ElementPattern<? extends Psi> pattern) {
    registrar.registerSemElementProvider(myJamKey, pattern, element -> getJamElement((Psi)element));
  }
}
