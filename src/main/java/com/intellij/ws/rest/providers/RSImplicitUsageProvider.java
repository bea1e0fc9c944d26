/*
 * Tells the IDE's unused-code analysis that JAX-RS classes and members are used even when nothing
 * in the code calls or assigns them, for both the javax and jakarta annotation namespaces.
 * isImplicitUsage first accepts application classes and resource classes, then falls back to the
 * read and write checks. The read check covers path and HTTP method annotations, plus custom HTTP
 * method annotations found in the element's module. The write check covers members whose values
 * the runtime fills in.
 */
package com.intellij.ws.rest.providers;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.ws.rest.constants.RSAnnotations;
import com.intellij.ws.rest.model.jam.httpMethods.RSCustomHttpMethod;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

final class RSImplicitUsageProvider implements ImplicitUsageProvider {
  /**
   * Members with these annotations get their values from the runtime, so they count as written
   * even without an assignment in code.
   */
  private static final Collection<String> myImplicitWriteAnnotations = Arrays.asList(RSAnnotations.CONTEXT.javax(), RSAnnotations.PATH_PARAM.javax(),
                                                                                     RSAnnotations.CONTEXT.jakarta(), RSAnnotations.PATH_PARAM.jakarta());
  /**
   * Members with these annotations are reached by the REST runtime through request routing, so
   * they count as read.
   */
  private static final Collection<String> myImplicitReadAnnotations = Arrays.asList(RSAnnotations.PATH.javax(),
                                                                                    RSAnnotations.GET.javax(),
                                                                                    RSAnnotations.PUT.javax(),
                                                                                    RSAnnotations.DELETE.javax(),
                                                                                    RSAnnotations.POST.javax(),
                                                                                    RSAnnotations.HEAD.javax(),
                                                                                    RSAnnotations.PATCH.javax(),
                                                                                    RSAnnotations.OPTIONS.javax(),
                                                                                    RSAnnotations.PATH.jakarta(),
                                                                                    RSAnnotations.GET.jakarta(),
                                                                                    RSAnnotations.PUT.jakarta(),
                                                                                    RSAnnotations.DELETE.jakarta(),
                                                                                    RSAnnotations.POST.jakarta(),
                                                                                    RSAnnotations.HEAD.jakarta(),
                                                                                    RSAnnotations.PATCH.jakarta(),
                                                                                    RSAnnotations.OPTIONS.jakarta());

  @Override
  public boolean isImplicitUsage(@NotNull PsiElement element) {
    if (element instanceof PsiClass) {
      PsiClass psiClass = (PsiClass)element;
      // Flags of 0 mean only the class's own annotations count, and an application-path class is
      // accepted whatever its kind.
      if (AnnotationUtil.isAnnotated(psiClass, RSAnnotations.APPLICATION_PATH.javax(), 0) ||
          AnnotationUtil.isAnnotated(psiClass, RSAnnotations.APPLICATION_PATH.jakarta(), 0)) {
        return true;
      }
      // Path is checked through the hierarchy, so a concrete class that inherits @Path from a
      // supertype still counts, while annotation types, enums, records and interfaces are rejected
      // first.
      if (canBeResourceClass(psiClass) &&
          (AnnotationUtil.isAnnotated(psiClass, RSAnnotations.PATH.javax(), AnnotationUtil.CHECK_HIERARCHY) ||
           AnnotationUtil.isAnnotated(psiClass, RSAnnotations.PATH.jakarta(), AnnotationUtil.CHECK_HIERARCHY))) {
        return true;
      }
    }

    // Classes not accepted above still get the member-level checks, since a PsiClass is also a
    // PsiMember.
    return isImplicitRead(element) || isImplicitWrite(element);
  }

  private static boolean canBeResourceClass(PsiClass element) {
    return !element.isAnnotationType() && !element.isEnum() && !element.isRecord() && !element.isInterface();
  }

  @Override
  public boolean isImplicitRead(@NotNull PsiElement element) {
    // The fixed annotations are tried first, so the module lookup and the custom annotation search
    // run only when those miss.
    if (!(element instanceof PsiMember)) return false;
    if (isAnnotated((PsiMember)element, myImplicitReadAnnotations)) return true;
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    // With no module there is nowhere to look up custom HTTP methods, so the element is not
    // treated as read.
    if (module == null) {
      return false;
    }
    Collection<String> customAnnotations = RSCustomHttpMethod.getCustomHttpAnnotations(module);
    return isAnnotated((PsiMember)element, customAnnotations);
  }

  @Override
  public boolean isImplicitWrite(@NotNull PsiElement element) {
    return element instanceof PsiMember && isAnnotated((PsiMember)element, myImplicitWriteAnnotations);
  }

  public static boolean isAnnotated(final PsiMember member, final Collection<String> annotations) {
    // An empty collection returns false without a lookup, which is the case when a module defines
    // no custom HTTP method annotations.
    if (annotations.isEmpty()) {
      return false;
    }
    return AnnotationUtil.isAnnotated(member, annotations, 0);
  }
}
