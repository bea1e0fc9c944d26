/*
 * Describes the javax and jakarta forms of the single association-override annotation and of its
 * plural container, and wraps one single annotation as a model element. Each container meta
 * declares a "value" attribute that is a collection of single annotations, and each element of it
 * is typed as this class. An element keeps only a reference to its annotation and reads the
 * override's name from it through the shared name meta, so both namespaces behave alike.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;

/**
 * An association-override annotation: the mapping of an inherited or embedded relationship, changed for this class.
 */
public class AssociationOverrideImpl extends CommonModelElement.PsiBase implements JamElement {
  /**
   * Each single-annotation meta adds only the shared name attribute meta; the javax and jakarta
   * names come from the same constant pair.
   */
  public static final JamAnnotationMeta JAVAX_ASSOCIATION_OVERRIDE_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.ASSOCIATION_OVERRIDE_ANNO.javax()).addAttribute(JamStringAttributeMeta.Single.NAME_STRING_VALUE_META);
  public static final JamAnnotationMeta JAKARTA_ASSOCIATION_OVERRIDE_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.ASSOCIATION_OVERRIDE_ANNO.jakarta()).addAttribute(JamStringAttributeMeta.Single.NAME_STRING_VALUE_META);

  /**
   * The collection meta of the container's "value" attribute; the class passed here is the type of
   * each element it yields.
   */
  public static final JamAnnotationAttributeMeta.Collection<AssociationOverrideImpl> JAVAX_ASSOCIATION_OVERRIDES_VALUE_META =
    JamAttributeMeta.annoCollection("value", JAVAX_ASSOCIATION_OVERRIDE_ANNO_META, AssociationOverrideImpl.class);
  public static final JamAnnotationAttributeMeta.Collection<AssociationOverrideImpl> JAKARTA_ASSOCIATION_OVERRIDES_VALUE_META =
    JamAttributeMeta.annoCollection("value", JAKARTA_ASSOCIATION_OVERRIDE_ANNO_META, AssociationOverrideImpl.class);

  /**
   * The container metas are declared after the collection metas they add, since a static
   * initializer may not read a later static field by its simple name.
   */
  public static final JamAnnotationMeta JAVAX_ASSOCIATION_OVERRIDES_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.ASSOCIATION_OVERRIDES_ANNO.javax()).addAttribute(JAVAX_ASSOCIATION_OVERRIDES_VALUE_META);
  public static final JamAnnotationMeta JAKARTA_ASSOCIATION_OVERRIDES_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.ASSOCIATION_OVERRIDES_ANNO.jakarta()).addAttribute(JAKARTA_ASSOCIATION_OVERRIDES_VALUE_META);

  /**
   * Reference to the wrapped annotation; getPsiElement and getName both go through it.
   */
  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;

  public AssociationOverrideImpl(PsiElementRef<PsiAnnotation> psiAnnotation) {
    myPsiAnnotation = psiAnnotation;
  }

  @Override
  public PsiElement getPsiElement() {
    return myPsiAnnotation.getRoot();
  }

  /** The name of the overridden attribute. */
  public JamStringAttributeElement<String> getName() {
    // The shared name meta is applied to the stored reference, so the result does not depend on
    // the annotation's namespace.
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(myPsiAnnotation);
  }
}
