/*
 * Represents a class as a JAM element for the embeddable annotation. It can be built from the
 * annotation or from a class plus the annotation constant. Its meta reuses the persistent-object
 * archetype, so embeddables inherit that shared attribute set.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.Embeddable;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;

public class EmbeddableImpl extends PersistentObjectImpl implements Embeddable {

  public EmbeddableImpl(final PsiAnnotation psiAnnotation) {
    super(psiAnnotation);
  }

  public EmbeddableImpl(final PsiClass psiClass) {
    super(psiClass, JpaAnnotationConstants.EMBEDDABLE_ANNO);
  }

  /**
   * Registered under the shared archetype; getJamMeta hands back this single static instance.
   */
  public static final JamClassMeta<EmbeddableImpl> EMBEDDABLE_META = new JamClassMeta<EmbeddableImpl>(PERSISTENT_OBJECT_ARCHETYPE, EmbeddableImpl.class);

  @Override
  public JamClassMeta<EmbeddableImpl> getJamMeta() {
    return EMBEDDABLE_META;
  }

}
