// Stand-in for the IDE platform's JamAnnotationMeta (an annotation and the attributes read from it): only what this
// project calls.
package com.intellij.jam.reflect;

import java.util.ArrayList;
import java.util.List;

public class JamAnnotationMeta {
  private final String myAnnoName;
  private final List<JamAttributeMeta<?>> myAttributes = new ArrayList<>();

  public JamAnnotationMeta(String annoName) {
    myAnnoName = annoName;
  }

  public JamAnnotationMeta(String annoName, JamAnnotationArchetype archetype) {
    this(annoName);
    myAttributes.addAll(archetype.getAttributes());
  }

  /** The attribute read from the annotation on the owner; read from no annotation when the owner has none. */
  public <T> T getAttribute(com.intellij.psi.PsiModifierListOwner owner, JamAttributeMeta<T> attributeMeta) {
    com.intellij.psi.PsiAnnotation annotation = owner.getAnnotation(myAnnoName);
    return attributeMeta.getJam(annotation == null ? null : com.intellij.psi.PsiElementRef.real(annotation));
  }

  private final com.intellij.semantic.SemKey<JamAnnotationMeta> myMetaKey = com.intellij.semantic.SemKey.createKey("JamAnnotationMeta");

  /** The key of the metas of the annotations made on this one (by alias). */
  public com.intellij.semantic.SemKey<JamAnnotationMeta> getMetaKey() {
    return myMetaKey;
  }

  public String getAnnoName() {
    return myAnnoName;
  }

  public JamAnnotationMeta addAttribute(JamAttributeMeta<?> attributeMeta) {
    myAttributes.add(attributeMeta);
    return this;
  }
}
