package com.intellij.jpa;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.annotations.mapping.NamedEntityGraphImpl;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.Consumer;

/**
 * Named entity graphs of an entity class.
 */
public final class JpaEntityGraphUtils {
  private JpaEntityGraphUtils() {
  }

  /** The target of the named-entity-graph annotation on the class, if it has one. */
  public static void consumeEntityGraphPomTarget(PsiClass psiClass, Consumer<? super PomTarget> consumer) {
    final PsiAnnotation annotation = AnnotationUtil.findAnnotation(psiClass, JavaeePersistenceConstants.NAMED_ENTITY_GRAPH_ANNO.all());
    if (annotation != null) {
      consumer.consume(new NamedEntityGraphImpl(PsiElementRef.real(annotation)).getPomTarget());
    }
  }
}
