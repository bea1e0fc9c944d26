/*
 * Models one named-entity-graph annotation in its javax or jakarta form, giving its name attribute
 * and a target for that name. Both metas add the same shared name meta, so an element reads its
 * name the same way in either namespace and keeps only a reference to its annotation.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamPomTarget;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.mapping.NamedEntityGraph;
import com.intellij.pom.PomTarget;
import com.intellij.psi.DelegatePsiTarget;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;

/**
 * A named-entity-graph annotation of an entity.
 */
public class NamedEntityGraphImpl extends CommonModelElement.PsiBase implements NamedEntityGraph, JamElement {
  public static final JamAnnotationMeta JAVAX_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_ENTITY_GRAPH_ANNO.javax()).addAttribute(JamStringAttributeMeta.Single.NAME_STRING_VALUE_META);
  public static final JamAnnotationMeta JAKARTA_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_ENTITY_GRAPH_ANNO.jakarta()).addAttribute(JamStringAttributeMeta.Single.NAME_STRING_VALUE_META);

  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;

  public NamedEntityGraphImpl(PsiElementRef<PsiAnnotation> psiAnnotation) {
    myPsiAnnotation = psiAnnotation;
  }

  @Override
  public PsiElement getPsiElement() {
    return myPsiAnnotation.getRoot();
  }

  /**
   * The shared name meta is applied to the stored reference, so the result does not depend on the
   * namespace.
   */
  public JamStringAttributeElement<String> getName() {
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(myPsiAnnotation);
  }

  /** The name literal, or the annotation when the name is not a literal. */
  public PomTarget getPomTarget() {
    final JamStringAttributeElement<String> name = getName();
    // When the name attribute has a literal, the target is a JAM target over this graph and its
    // name element; with no literal, the annotation element itself is wrapped as a delegate
    // target.
    return name.getPsiLiteral() == null ? new DelegatePsiTarget(getPsiElement()) : new JamPomTarget(this, name);
  }
}
