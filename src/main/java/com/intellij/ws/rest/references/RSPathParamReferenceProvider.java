/*
 * Supplies the shared path-variable reference machinery with the places where a @PathParam name
 * can be defined. The combined searcher first asks the javax and jakarta @Path values. It then
 * asks a sub-resource searcher, which scans the project for @Path methods that return the
 * enclosing class or take it as a @BeanParam parameter. The variables in those methods' @Path
 * values are offered as well.
 */
package com.intellij.ws.rest.references;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.microservices.url.parameters.PathVariableDefinitionsSearcher;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.microservices.utils.pathVariables.usageReference.PathVariableUsageUastReferenceProvider;
import com.intellij.microservices.utils.pathVariables.usageReference.searchers.AnnotationParamSearcherUtils;
import com.intellij.microservices.utils.pathVariables.usageReference.searchers.AnnotationParamValuesSearcher;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.ws.rest.constants.RSAnnotations;
import com.intellij.ws.rest.model.jam.RSJamModel;
import com.intellij.ws.rest.model.jam.RSJamPsiMethodPath;

import org.jetbrains.annotations.NotNull;

public class RSPathParamReferenceProvider extends PathVariableUsageUastReferenceProvider {

  /**
   * A single instance is shared by every provider object; its searcher array is fixed at creation.
   */
  private static final PathVariableDefinitionsSearcher mySearcher = new PathVariableDefinitionsSearcher() {
    private final PathVariableDefinitionsSearcher[] mySearchers = {
      new AnnotationParamValuesSearcher(RSAnnotations.PATH.javax(), "value"),
      new AnnotationParamValuesSearcher(RSAnnotations.PATH.jakarta(), "value"),
      new RSPathVariableSubResourceSearcher()
    };

    @Override
    public boolean processDefinitions(@NotNull final PsiElement context, @NotNull final Processor<? super PathVariablePsiElement> processor) {
      // Stops at the first searcher that returns false, meaning the processor asked to stop, and
      // passes that false on.
      return ContainerUtil.and(mySearchers, searcher -> searcher.processDefinitions(context, processor));
    }
  };

  @NotNull
  @Override
  public PathVariableDefinitionsSearcher getSearcher() {
    return mySearcher;
  }

  private static class RSPathVariableSubResourceSearcher implements PathVariableDefinitionsSearcher {
    @Override
    public boolean processDefinitions(@NotNull PsiElement context, @NotNull Processor<? super PathVariablePsiElement> processor) {
      // A context outside any class yields no sub-resource definitions and lets the search go on.
      PsiClass psiClass = PsiTreeUtil.getParentOfType(context, PsiClass.class);
      if (psiClass != null) {
        if (!processSubResources(psiClass, processor)) {
          return false;
        }
      }

      return true;
    }

    private static boolean processSubResources(@NotNull PsiClass member, @NotNull Processor<? super PathVariablePsiElement> processor) {
      Project project = member.getProject();

      // Scans every method path in the project, so the cost grows with the number of @Path
      // methods.
      for (RSJamPsiMethodPath path : RSJamModel.getAllPsiMethodPaths(project)) {
        if (isSubResourcePath(member, path)) {
          PsiAnnotation pathAnnotation = path.getAnnotation();
          // Methods whose path annotation is missing are skipped; a false from the processor ends
          // the whole search.
          if (pathAnnotation != null && !AnnotationParamSearcherUtils.processAnnotationParams(pathAnnotation, "value", processor)) {
            return false;
          }
        }
      }

      return true;
    }

    private static boolean isSubResourcePath(@NotNull PsiClass psiClass, @NotNull RSJamPsiMethodPath path) {
      PsiMethod psiMethod = path.getPsiElement();

      PsiType returnType = psiMethod.getReturnType();
      // Example: a method returning OrderResource makes each variable in its @Path value visible
      // inside OrderResource.
      if (returnType instanceof PsiClassType && psiClass.equals(((PsiClassType)returnType).resolve())) {
        return true;
      }

      // Only the one BeanParam name that fqn returns for this class is checked, not both
      // namespaces.
      @NlsSafe String fqn = RSAnnotations.BEAN_PARAM.fqn(psiClass);
      PsiParameter[] parameters = psiMethod.getParameterList().getParameters();
      for (PsiParameter parameter : parameters) {
        if (AnnotationUtil.isAnnotated(parameter, fqn, 0)) {
          PsiType psiType = parameter.getType();
          // Only parameters whose declared type resolves to this class count; an unresolved type
          // resolves to null and never matches.
          if (psiType instanceof PsiClassType && psiClass.equals(((PsiClassType)psiType).resolve())) {
            return true;
          }
        }
      }

      return false;
    }
  }
}
