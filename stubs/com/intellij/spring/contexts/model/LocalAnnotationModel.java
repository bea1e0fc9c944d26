// Stand-in for the Spring plug-in's LocalAnnotationModel: only what this project calls.
package com.intellij.spring.contexts.model;

import com.intellij.psi.PsiClass;

public interface LocalAnnotationModel extends LocalModel<PsiClass>, CacheableCommonSpringModel {
}
