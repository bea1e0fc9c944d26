/*
 * Registers semantic element providers that tie CDI wrappers to PSI elements. The platform calls
 * each provider for a matching element; the provider returns a wrapper when the element carries
 * the annotation, and null otherwise. These keys are the ones CdiJamModel reads back for observers
 * and disposers.
 */
package com.intellij.cdi.jam;

import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.cdi.jam.events.CdiObserves;
import com.intellij.cdi.jam.inject.CdiInject;
import com.intellij.cdi.jam.lifecycle.CdiDispose;
import com.intellij.cdi.jam.producers.CdiProduces;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiParameter;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * The injection points and producers of classes: members annotated (javax or jakarta) with inject or produces; and the
 * observer and disposer parameters: parameters annotated with observes (or observes async) or disposes.
 */
public final class CdiSemContributor extends SemContributor {
  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // The pattern admits only PsiMember elements, so the cast holds; flag 0 checks only
    // annotations written on the member.
    registrar.registerSemElementProvider(CdiInject.INJECT_JAM_KEY, PlatformPatterns.psiElement(PsiMember.class), member ->
      CdiAnnoConstants.INJECT_ANNOTATION.isAnnotated((PsiMember)member, 0) ? new CdiInject<>((PsiMember)member) : null);
    registrar.registerSemElementProvider(CdiProduces.SEM_KEY, PlatformPatterns.psiElement(PsiMember.class), member ->
      CdiAnnoConstants.PRODUCES_ANNOTATION.isAnnotated((PsiMember)member, 0) ? new CdiProduces<>((PsiMember)member) : null);
    // A parameter with either the observes or the async observes annotation gets the same
    // CdiObserves, stored under one key.
    registrar.registerSemElementProvider(CdiObserves.OBSERVES_JAM_KEY, PlatformPatterns.psiElement(PsiParameter.class), parameter ->
      CdiAnnoConstants.OBSERVES_ANNOTATION.isAnnotated((PsiParameter)parameter, 0) ||
      CdiAnnoConstants.OBSERVES_ASYNC_ANNOTATION.isAnnotated((PsiParameter)parameter, 0) ? new CdiObserves((PsiParameter)parameter) : null);
    // Returning null leaves the parameter without a disposer element.
    registrar.registerSemElementProvider(CdiDispose.DISPOSES_JAM_KEY, PlatformPatterns.psiElement(PsiParameter.class), parameter ->
      CdiAnnoConstants.DISPOSES_ANNOTATION.isAnnotated((PsiParameter)parameter, 0) ? new CdiDispose((PsiParameter)parameter) : null);
  }
}
