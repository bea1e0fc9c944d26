// Stand-in for the IDE platform's JamClassMeta (how JAM elements are made of classes): only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiClass;

public class JamClassMeta<Jam> extends JamMemberMeta<PsiClass, Jam> {
  private final Class<Jam> myJamClass;

  public JamClassMeta(Class<Jam> jamClass) { myJamClass = jamClass; }

  public Class<Jam> getJamClass() { return myJamClass; }

  @Override
  @SuppressWarnings("unchecked")
  public Jam createJamElement(com.intellij.psi.PsiElementRef<?> ref) {
    return (Jam)createJamElement(myJamClass, ref.getPsiElement());
  }

  /**
   * The archetype is ignored here, so its annotations are not inherited as in the platform.
   */
  public JamClassMeta(JamMemberArchetype<? super com.intellij.psi.PsiClass, ? super Jam> archetype, Class<Jam> jamClass) {
    this(jamClass);
  }

  public JamClassMeta(JamMemberArchetype<? super com.intellij.psi.PsiClass, ? super Jam> archetype, Class<Jam> jamClass,
                      com.intellij.semantic.SemKey<Jam> semKey) {
    this(jamClass);
  }

  public JamClassMeta<Jam> addAnnotation(JamAnnotationMeta meta) {
    super.addAnnotation(meta);
    return this;
  }

  /** The element of the meta's class made of a class that carries one of the meta's annotations; none of another. */
  @Override
  @SuppressWarnings("unchecked")
  public Jam getJamElement(PsiClass psiClass) {
    for (JamAnnotationMeta annotation : getAnnotations()) {
      if (psiClass.getAnnotation(annotation.getAnnoName()) != null) return (Jam)createJamElement(myJamClass, psiClass);
    }
    return null;
  }

  @Override
  public JamClassMeta<Jam> addPomTargetProducer(com.intellij.util.PairConsumer<? super Jam, com.intellij.util.Consumer<? super com.intellij.pom.PomTarget>> producer) {
    return this;
  }
}
