package com.intellij.spring.integration.model.jam;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMethod;

import org.jetbrains.annotations.NotNull;

/**
 * A @Transformer method; a channel named by its inputChannel needs no declaration of its own.
 */
public class SpringIntegrationJamTransformer extends SpringIntegrationJamMethodEndpoint {
  /**
   * Channel names come unchanged from the base class; this type alone sets a Transformer apart.
   */
  SpringIntegrationJamTransformer(@NotNull PsiMethod method, @NotNull PsiAnnotation annotation) {
    super(method, annotation);
  }
}
