/*
 * Models a mapped superclass as an entity-base element, built either from the annotated class or
 * from the annotation itself. It reuses the entity-base archetype, so it shares the parent's
 * attribute handling, and getJamMeta reports its own class meta.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.MappedSuperclass;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;

public class MappedSuperclassImpl extends EntityBaseImpl implements MappedSuperclass {
  /**
   * Built on ENTITY_BASE_ARCHETYPE, so it shares the attribute definitions that entity-base
   * elements declare.
   */
  public static final JamClassMeta<MappedSuperclassImpl> MAPPED_SUPERCLASS_META =
    new JamClassMeta(ENTITY_BASE_ARCHETYPE, MappedSuperclassImpl.class);

  public MappedSuperclassImpl(PsiClass psiClass) {
    // Passes the mapped-superclass annotation constant so the base class knows which annotation on
    // psiClass backs this element.
    super(psiClass, JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO);
  }

  public MappedSuperclassImpl(PsiAnnotation psiAnnotation) {
    super(psiAnnotation);
  }

  @Override
  public JamClassMeta<MappedSuperclassImpl> getJamMeta() {
    return MAPPED_SUPERCLASS_META;
  }
}
