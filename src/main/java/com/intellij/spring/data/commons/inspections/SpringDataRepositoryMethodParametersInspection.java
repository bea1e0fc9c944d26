/*
 * Reports Spring Data repository methods whose parameters do not match what their derived-query
 * method name requires, and offers quick fixes that rewrite the parameter list.
 * checkRepositoryMethod parses the method name against the domain class into a PartTree.
 * checkParameters works out the parameter types that the name's parts need and has
 * PartTreeInconsistencyUtils compare them with the declared parameters.
 * MyPartTreeParametersChecker supplies this inspection's rules for result wrappers, collection
 * types, reactive repositories and parameters that bind to no part. On a mismatch, a problem is
 * registered on the method name with fixes built from createParamMap.
 */
package com.intellij.spring.data.commons.inspections;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.IntentionWrapper;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jpa.frameworks.data.util.FrameworksDataBundle;
import com.intellij.jpa.frameworks.data.util.inspections.PartTreeInconsistencyUtils;
import com.intellij.jpa.frameworks.data.util.parser.Part;
import com.intellij.jpa.frameworks.data.util.parser.PartTree;
import com.intellij.lang.jvm.actions.JvmElementActionFactories;
import com.intellij.lang.jvm.actions.MethodRequestsKt;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext;
import com.intellij.spring.data.commons.util.SpringDataPartTypes;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElementKt;
import org.jetbrains.uast.UMethod;

public class SpringDataRepositoryMethodParametersInspection extends SpringDataRepositoriesInspection {
  @Override
  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                       UClass repositoryClass,
                                       @NotNull UMethod psiMethod,
                                       @NotNull Module module,
                                       @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    // Methods carrying a query annotation are skipped entirely, so only the method name is treated
    // as the query source.
    if (!SpringDataUtil.hasQueryAnnotation(psiMethod.getJavaPsi())) {
      String methodName = psiMethod.getName();

      final PsiClass domainClass = typePair.getFirst();
      final PartTree partTree = new PartTree(methodName, domainClass, SpringDataPartTreeParserContext.create());
      // When any property path in the name fails to resolve against the domain class, the required
      // types cannot be worked out, so the method is not checked.
      if (PartTreeInconsistencyUtils.hasUnresolvedPropertyPaths(partTree)) return;
      checkParameters(holder, partTree, psiMethod, domainClass, repositoryClass);
    }
  }

  private void checkParameters(@NotNull ProblemsHolder holder, @NotNull PartTree partTree, @NotNull UMethod psiMethod, @NotNull PsiClass domainClass, UClass repositoryClass) {
    Iterable<Part> parts = partTree.getParts();
    // The two predicates tell the helper which parts need a collection parameter (IN, NOT_IN) and
    // which need a collection's element type (CONTAINING, NOT_CONTAINING); every other part keeps
    // its plain property type.
    final List<PsiType> requiredParameterTypes = 
      PartTreeInconsistencyUtils.getRequiredParameterTypes(parts,
                                                           psiMethod.getJavaPsi().getProject(),
                                                           (Part part) -> isCollectionTypeRequired(part),
                                                           (Part part) -> isCollectionElementTypeRequired(part));
    // The helper receives both the domain class and the repository class; the repository class is
    // what the checker's reactive and coroutine tests inspect.
    boolean areAssignableTypes =
      PartTreeInconsistencyUtils.areAssignableTypes(psiMethod.getJavaPsi(), requiredParameterTypes, domainClass, repositoryClass,
                                                    new MyPartTreeParametersChecker());

    if (!areAssignableTypes) {
      // The UAST anchor may have no source PSI element; in that case nothing is registered, even
      // though the types mismatch.
      final PsiElement identifier = UElementKt.getSourcePsiElement(psiMethod.getUastAnchor());
      if (identifier != null) {
        final String text =
          PartTreeInconsistencyUtils.getRequiredParametersTypesToString(requiredParameterTypes, psiMethod.getJavaPsi().getParameterList());
        // The message lists the required types against the current parameter list, while the fixes
        // are rebuilt from the parsed parts rather than from requiredParameterTypes.
        holder.registerProblem(identifier, FrameworksDataBundle.message("required.parameters", text),
                               getQuickFixes(psiMethod.getJavaPsi(), parts));
      }
    }
  }

  /**
   * Despite its name, the second argument receives the parsed parts, which createParamMap turns
   * into the full target parameter list.
   */
  private static LocalQuickFix[] getQuickFixes(PsiMethod psiMethod, Iterable<Part> requiredParameterTypes) {
    List<IntentionAction> actions =
      JvmElementActionFactories.createChangeParametersActions(psiMethod,
                                                              MethodRequestsKt
                                                                .setMethodParametersRequest(createParamMap(requiredParameterTypes, psiMethod).entrySet()));
    // The platform change-parameters intentions are wrapped as local quick fixes bound to the
    // method's containing file.
    return IntentionWrapper.wrapToQuickFixes(actions.toArray(IntentionAction.EMPTY_ARRAY), psiMethod.getContainingFile());
  }

  /**
   * CoroutineCrudRepository also counts as reactive here, so coroutine repositories get the
   * reactive wrappers and collections as well as Flow.
   */
  private static boolean isReactiveRepository(UClass uClass) {
    PsiClass psiClass = uClass.getJavaPsi();
    return InheritanceUtil.isInheritor(psiClass, "org.springframework.data.repository.reactive.ReactiveCrudRepository") ||
           InheritanceUtil.isInheritor(psiClass, "org.springframework.data.repository.reactive.RxJava2CrudRepository") ||
           InheritanceUtil.isInheritor(psiClass, "org.springframework.data.repository.kotlin.CoroutineCrudRepository");
  }

  private static boolean isCoroutineRepository(UClass uClass) {
    PsiClass psiClass = uClass.getJavaPsi();
    return InheritanceUtil.isInheritor(psiClass, "org.springframework.data.repository.kotlin.CoroutineCrudRepository");
  }

  @NotNull
  private static String[] getPossibleWrappers(boolean withReactive) {
    // Optional is always accepted. The list starts as a copy because the singleton list cannot be
    // extended by the reactive additions below.
    List<String> wrappers = new ArrayList<>(Collections.singletonList(CommonClassNames.JAVA_UTIL_OPTIONAL));
    if (withReactive) {
      // Publisher is listed both here and among the collection types, so it is accepted for single
      // and multi-valued results alike.
      ContainerUtil.addAll(wrappers, "reactor.core.publisher.Mono", "rx.Single", "io.reactivex.Maybe", "io.reactivex.Single", "org.reactivestreams.Publisher");
    }
    return ArrayUtil.toStringArray(wrappers);
  }

  @NotNull
  private static String[] getPossibleCollections(boolean withReactive, boolean withCoroutines) {
    // java.util.Collection is the only non-reactive multi-value type. Flow is added only when the
    // coroutine flag is set, independent of the reactive flag.
    List<String> wrappers = new ArrayList<>(Collections.singletonList(CommonClassNames.JAVA_UTIL_COLLECTION));
    if (withReactive) {
      ContainerUtil.addAll(wrappers, "reactor.core.publisher.Flux", "rx.Observable", "io.reactivex.Flowable", "io.reactivex.Observable", "org.reactivestreams.Publisher");
    }
    if (withCoroutines) {
      wrappers.add("kotlinx.coroutines.flow.Flow");
    }
    return ArrayUtil.toStringArray(wrappers);
  }

  /**
   * Stateless adapter that forwards each helper callback to the matching static method of the
   * enclosing inspection.
   */
  private static class MyPartTreeParametersChecker implements PartTreeInconsistencyUtils.PartTreeParametersCheckHelper {

    @Override
    public String[] getPossibleWrappers(boolean withReactive) {
      return SpringDataRepositoryMethodParametersInspection.getPossibleWrappers(withReactive);
    }

    @Override
    public String[] getPossibleCollections(boolean withReactive, boolean withCoroutines) {
      return SpringDataRepositoryMethodParametersInspection.getPossibleCollections(withReactive, withCoroutines);
    }

    @Override
    public boolean isReactiveRepository(UClass uClass) {
      return SpringDataRepositoryMethodParametersInspection.isReactiveRepository(uClass);
    }

    @Override
    public boolean isCoroutineRepository(UClass uClass) {
      return SpringDataRepositoryMethodParametersInspection.isCoroutineRepository(uClass);
    }

    @Override
    public boolean isNotQueryParameter(@NotNull PsiMethod psiMethod, PsiType parameterType) {
      return SpringDataRepositoryMethodParametersInspection.isNotQueryParameter(psiMethod, parameterType);
    }
  }

  /**
   * Returns true for parameters that bind to no part of the method name, so they are skipped when
   * matching parameters to parts.
   */
  private static boolean isNotQueryParameter(@NotNull PsiMethod psiMethod, PsiType parameterType) {
    // Any Class-typed parameter is excluded from matching.
    if (InheritanceUtil.isInheritor(parameterType, "java.lang.Class")) {
      return true;
    }
    if (InheritanceUtil.isInheritor(parameterType, "org.springframework.data.domain.Pageable") ||
        InheritanceUtil.isInheritor(parameterType, "org.springframework.data.domain.Sort")) {
      return true;
    }
    // Distance is excluded only for GeoResults-returning methods: a method returning GeoResults
    // with a Distance parameter ignores it, while the same method returning a List must match
    // Distance to a part.
    if (InheritanceUtil.isInheritor(parameterType, "org.springframework.data.geo.Distance")) {
      if (InheritanceUtil.isInheritor(psiMethod.getReturnType(), "org.springframework.data.geo.GeoResults")) {
        return true;
      }
    }
    return false;
  }

  private static boolean isCollectionTypeRequired(@NotNull Part part) {
    return part.getType() == SpringDataPartTypes.IN ||
           part.getType() == SpringDataPartTypes.NOT_IN;
  }

  private static boolean isCollectionElementTypeRequired(@NotNull Part part) {
    return part.getType() == SpringDataPartTypes.CONTAINING ||
           part.getType() == SpringDataPartTypes.NOT_CONTAINING;
  }

  @NotNull
  private static Map<String, PsiType> createParamMap(@NotNull Iterable<Part> nodes,
                                                     @NotNull PsiMethod psiMethod) {

    // The map starts with one entry per property path, typed as a collection for IN and NOT_IN
    // parts; the extra parameters below are appended after those entries.
    final Map<String, PsiType> paramMap =
      PartTreeInconsistencyUtils.getPropertyPathParamsMap(nodes, psiMethod, (Part part) -> isCollectionTypeRequired(part));
    final PsiType returnType = psiMethod.getReturnType();
    // A Page return type adds a Pageable parameter. getUnusedName picks a name that does not
    // collide with the keys already in the map.
    if (InheritanceUtil.isInheritor(returnType, "org.springframework.data.domain.Page")) {
      final String pageable;
      pageable = PartTreeInconsistencyUtils.getUnusedName(paramMap, "pageable");
      final PsiType pageablePsiType = PartTreeInconsistencyUtils.getPsiType(psiMethod.getProject(), "org.springframework.data.domain.Pageable");
      // getPsiType can return null, for example when the class cannot be resolved in the project;
      // the parameter is then simply left out.
      if (pageablePsiType != null) {
        paramMap.put(pageable, pageablePsiType);
      }
    }
    else if (InheritanceUtil.isInheritor(returnType, "org.springframework.data.geo.GeoResults")) {
      // For GeoResults a Distance parameter is added instead, even though the local variable is
      // named pageable.
      final String pageable;
      pageable = PartTreeInconsistencyUtils.getUnusedName(paramMap, "distance");
      final PsiType distanceType = PartTreeInconsistencyUtils.getPsiType(psiMethod.getProject(), "org.springframework.data.geo.Distance");
      if (distanceType != null) {
        paramMap.put(pageable, distanceType);
      }
    }
    // An existing Sort parameter is kept under its current name; only the first one found is
    // added, hence the break. A property entry with the same name would be replaced by it.
    for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
      if (InheritanceUtil.isInheritor(parameter.getType(), "org.springframework.data.domain.Sort")) {
        paramMap.put(parameter.getName(), PartTreeInconsistencyUtils.getPsiType(parameter.getProject(), "org.springframework.data.domain.Sort"));
        break;
      }
    }
    return paramMap;
  }
}
