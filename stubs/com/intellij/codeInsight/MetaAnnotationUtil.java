// Stand-in for the IDE platform's MetaAnnotationUtil: only what this project calls; there is no index of annotation
// types here, so none is found.
package com.intellij.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

import java.util.Collection;
import java.util.List;

public final class MetaAnnotationUtil {
  private MetaAnnotationUtil() {
  }

  /** The annotation types annotated with the annotation, and those annotated with them in turn. */
  public static Collection<PsiClass> getAnnotationTypesWithChildren(Module module, String annotationName, boolean includeTests) {
    return List.of();
  }

  /** The annotation types annotated with the annotation. */
  public static Collection<PsiClass> getAnnotatedTypes(Module module, String annotationName) {
    return List.of();
  }
}
