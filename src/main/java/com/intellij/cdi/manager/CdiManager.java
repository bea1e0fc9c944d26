/*
 * Works out which CDI beans can satisfy an injection point in a module, given the injected type
 * and the qualifier annotations on the injecting member. resolveBeanByType is the entry for
 * injection points. It sends array types to producer lookup and everything else to
 * resolveBeanByClass, which merges class beans (swapped for their specializing beans), producer
 * fields and methods, and extension-supplied beans, then applies @Typed filtering. Qualifier
 * matching for every kind of candidate goes through hasAnnotated. The only shared state is a
 * per-module cache of methods carrying implicit-producer scope annotations, dropped whenever the
 * UAST modification tracker changes.
 */
package com.intellij.cdi.manager;

import com.intellij.cdi.beans.CdiBeanDescriptor;
import com.intellij.cdi.beans.CdiCustomizationManager;
import com.intellij.cdi.beans.CdiCustomizationProvider;
import com.intellij.cdi.beans.CdiExtensionBeanDescriptor;
import com.intellij.cdi.beans.ManagedBeanDescriptor;
import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.cdi.constants.CdiClassesConstants;
import com.intellij.cdi.jam.CdiJamModel;
import com.intellij.cdi.jam.specialization.CdiSpecializes;
import com.intellij.cdi.utils.CdiCommonUtils;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.web.WebCommonClassNames;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.uast.UastModificationTracker;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.containers.ConcurrentFactoryMap;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.psi.search.GlobalSearchScope.moduleWithDependenciesAndLibrariesScope;
import static java.util.Collections.emptyList;

/**
 * Holds only static members and keeps no state apart from the cached value that
 * getCachedAnnotatedMethods stores on the module.
 */
public final class CdiManager {
  /**
   * With no qualifier bindings, an injection of one of these types resolves to a single descriptor
   * of the type itself, and no inheritor search is done; see resolvePsiClassBeans.
   */
  public static final List<JavaeeClass> BUILD_IN_CLASSES = List.of(CdiClassesConstants.BEAN_MANAGER,
                                                                          CdiClassesConstants.REQUEST_CONTEXT_CONTROLLER,
                                                                          CdiClassesConstants.INTERCEPTION_FACTORY,
                                                                  WebCommonClassNames.HTTP_SERVLET_REQUEST,
                                                                  WebCommonClassNames.HTTP_SESSION,
                                                                  CdiClassesConstants.JMS_CONTEXT,
                                                                  CdiClassesConstants.JOB_CONTEXT,
                                                                  CdiClassesConstants.STEP_CONTEXT,
                                                                  CdiClassesConstants.SECURITY_PRINCIPAL,
                                                                  WebCommonClassNames.SERVLET_CONTEXT,
                                                                  CdiClassesConstants.USER_TRANSACTION,
                                                                  CdiClassesConstants.VALIDATION_FACTORY,
                                                                  CdiClassesConstants.VALIDATOR,
                                                                  CdiClassesConstants.FLOW_BUILDER,
                                                                  JavaeePersistenceConstants.PERSISTENCE_CONTEXT_CLASS,
                                                                  CdiClassesConstants.FACES_CONTEXT_CLASS);

  public static final List<JavaeeClass> IMPLICIT_PRODUCES_ANNOTATIONS = List.of(CdiAnnoConstants.APPLICATION_SCOPED_ANNOTATION,
                                                                                       CdiAnnoConstants.SESSION_SCOPED_ANNOTATION,
                                                                                       CdiAnnoConstants.REQUEST_SCOPED_ANNOTATION,
                                                                                       CdiAnnoConstants.SINGLETON_ANNOTATION);

  /**
   * Both the jakarta and javax names are listed, so a binding set made only of these is read as a
   * plain default request whichever namespace the project uses.
   */
  private static final Set<String> IGNORED_BINDING_ANNOTATIONS =
    Set.of(CdiAnnoConstants.DEFAULT_ANNOTATION.jakarta(),
            CdiAnnoConstants.DEFAULT_ANNOTATION.javax(),
            CdiAnnoConstants.ANY_ANNOTATION.jakarta(),
            CdiAnnoConstants.ANY_ANNOTATION.javax(),
            CdiAnnoConstants.NEW_ANNOTATION.jakarta(),
            CdiAnnoConstants.NEW_ANNOTATION.javax());

  /**
   * Arrays go only to producer lookup, because the array type cannot resolve to a bean class. For
   * other types the resolved class is looked up by class, and the result is empty when no class
   * resolves.
   */
  @NotNull
  public static Set<CdiBeanDescriptor<?>> resolveBeanByType(@NotNull PsiModifierListOwner psiMember,
                                                                   @NotNull Module module, PsiType type) {
    // Qualifiers come from the injecting member itself and are reused unchanged for class,
    // producer and implicit-producer matching.
    PsiAnnotation[] bindingTypes = CdiCommonUtils.getQualifierAnnotations(psiMember);
    if (type instanceof PsiArrayType) {
      return resolveProducesBeans(module, type, bindingTypes);
    }
    PsiClass originalPsiClass = CdiCommonUtils.getOriginalPsiClass(type, module);
    if (originalPsiClass != null) {
      Set<CdiBeanDescriptor<?>> descriptors = resolveBeanByClass(module, originalPsiClass, bindingTypes);
      // For a @Delegate injection point the enclosing class (the decorator) would otherwise match
      // its own delegate type, so it is removed from the results.
      if (CdiAnnoConstants.DELEGATE_ANNOTATION.isAnnotated(psiMember, 1)) {
        // Non-strict lookup, so if the member is itself a class it is used as the containing
        // class.
        PsiClass containingClass = PsiTreeUtil.getParentOfType(psiMember, PsiClass.class, false);
        if (containingClass != null) {
          return filterDecoratorDescriptors(descriptors, containingClass);
        }
      }
      return descriptors;
    }

    return Collections.emptySet();
  }

  private static Set<CdiBeanDescriptor<?>> filterDecoratorDescriptors(@NotNull Set<CdiBeanDescriptor<?>> descriptors,
                                                                    @NotNull PsiClass aClass) {
    Set<CdiBeanDescriptor<?>> nonDecorators = new HashSet<>();
    for (CdiBeanDescriptor<?> descriptor : descriptors) {
      if (aClass.equals(descriptor.getIdentifyingElement())) {
        continue;
      }
      nonDecorators.add(descriptor);
    }
    return nonDecorators;
  }

  @NotNull
  public static Set<CdiBeanDescriptor<?>> resolveBeanByClass(@NotNull Module module,
                                                                    @Nullable PsiClass psiClass,
                                                                    PsiAnnotation... bindings) {
    if (psiClass == null) return Collections.emptySet();
    Set<CdiBeanDescriptor<?>> descriptors = new HashSet<>();
    Set<? extends CdiBeanDescriptor<?>> cdiBeanDescriptors = resolvePsiClassBeans(module, psiClass, bindings);
    for (CdiBeanDescriptor<?> beanDescriptor : cdiBeanDescriptors) {
      // If class A is specialized by class B, the descriptor for B replaces A's, so the
      // specialized bean never shows up next to its replacement.
      CdiBeanDescriptor<?> specializes = getSpecializes(module, beanDescriptor);
      descriptors.add(specializes == null ? beanDescriptor : specializes);
    }

    // Producers are matched against a type built from the class alone, not against the original
    // injected PsiType.
    PsiClassType resolveType = JavaPsiFacade.getElementFactory(module.getProject()).createType(psiClass);
    descriptors.addAll(resolveProducesBeans(module, resolveType, bindings));

    descriptors.addAll(resolveExtensionBeanDescriptors(psiClass));

    // Filtering runs last so @Typed on a producer method or field limits it just as it does on a
    // class.
    return filterTypedCandidates(psiClass, descriptors);
  }

  /**
   * Extension descriptors are collected for the whole project, not the module. One is kept when
   * any of its supported types can be assigned to the requested class type.
   */
  @NotNull
  private static Set<CdiExtensionBeanDescriptor> resolveExtensionBeanDescriptors(@NotNull PsiClass psiClass) {
    final PsiClassType psiClassType = JavaPsiFacade.getInstance(psiClass.getProject()).getElementFactory().createType(psiClass);
    return CdiCommonUtils.collectExtensionBeanDescriptors(psiClass.getProject()).stream()
            .filter(descriptor -> {
              for (PsiType psiType : descriptor.getSupportedTypes()) {
                if (psiClassType.isAssignableFrom(psiType)) {
                  return true;
                }
              }
              return false;
            }).collect(Collectors.toSet());
  }

  /**
   * Only managed-bean descriptors can be specialized. The first class mapping in the module's JAM
   * model whose specialized class equals the candidate's class wins. Its element (the specializing
   * class) becomes the new descriptor, and null means there is no replacement.
   */
  @Nullable
  private static CdiBeanDescriptor<?> getSpecializes(@NotNull Module module,
                                                          @NotNull CdiBeanDescriptor<?> candidate) {
    if (candidate instanceof ManagedBeanDescriptor) {
      PsiClass candidateClass = ((ManagedBeanDescriptor)candidate).getIdentifyingElement();

      for (CdiSpecializes<?> specializes : CdiJamModel.getModel(module).getSpecializeses()) {
        if (specializes instanceof CdiSpecializes.ClassMapping) {
          PsiClass specializedClass = ((CdiSpecializes.ClassMapping)specializes).getSpecializedMember();
          if (candidateClass.equals(specializedClass)) {
            return CdiDescriptorsFactory.createCdiBeanDescriptor(((CdiSpecializes.ClassMapping)specializes).getPsiElement());
          }
        }
      }
    }
    return null;
  }

  private static Set<CdiBeanDescriptor<?>> filterTypedCandidates(@NotNull PsiClass psiClass,
                                                                        @NotNull Set<CdiBeanDescriptor<?>> descriptors) {
    if ("java.lang.Object".equals(psiClass.getQualifiedName())) {
      return descriptors;
    }
    Set<CdiBeanDescriptor<?>> filtered = new HashSet<>();
    for (CdiBeanDescriptor<?> descriptor : descriptors) {
      PsiAnnotation annotation = getAnnotation(descriptor, CdiAnnoConstants.TYPED_ANNOTATION.fqnFromAnnotated(psiClass));
      if (annotation != null) {
        final List<AnnotationGenericValue<PsiClass>> values = com.intellij.javaee.model.annotations.AnnotationModelUtil.getPsiClassArrayValue(annotation, "value");
        if (values.isEmpty()) {
          continue;
        }
        for (AnnotationGenericValue<PsiClass> genericValue : values) {
          final PsiClass typedClass = genericValue.getValue();
          // Listed classes that do not resolve are ignored, so a @Typed naming only unresolved
          // classes drops the descriptor.
          if (typedClass != null && InheritanceUtil.isInheritorOrSelf(typedClass, psiClass, true)) {
            filtered.add(descriptor);
            break;
          }
        }
      }
      else {
        filtered.add(descriptor);
      }
    }
    return filtered;
  }

  @Nullable
  private static PsiAnnotation getAnnotation(@NotNull CdiBeanDescriptor<?> descriptor, String anno) {
    PsiElement identifyingElement = descriptor.getIdentifyingElement();
    return identifyingElement instanceof PsiMember ? AnnotationUtil.findAnnotation(((PsiModifierListOwner)identifyingElement), anno)
                                                   : null;
  }

  private static Set<CdiBeanDescriptor<?>> resolveProducesBeans(@NotNull Module module,
                                                                       @NotNull PsiType psiType,
                                                                       PsiAnnotation[] bindings) {
    PsiClass producesAnnoClass = JavaPsiFacade.getInstance(module.getProject()).findClass(CdiAnnoConstants.PRODUCES_ANNOTATION.fqn(module),
                                                                                          moduleWithDependenciesAndLibrariesScope(module));
    if (producesAnnoClass == null) return Collections.emptySet();

    Set<PsiMember> candidates = new HashSet<>();
    Set<PsiMember> implicitCandidates = new HashSet<>();

    // A member is accepted only when its product type is known, assignable to the requested type,
    // and its qualifiers match the bindings.
    BiConsumer<PsiMember, Collection<PsiMember>> candidateHandler = (candidate, collection) -> {
      PsiType productType = getProductType(candidate);
      if (productType != null && isAssignable(module, productType, psiType) && hasAnnotated(candidate, bindings)) {
        collection.add(candidate);
      }
    };

    Query<PsiMember> query = AnnotatedMembersSearch.search(producesAnnoClass, moduleWithDependenciesAndLibrariesScope(module));
    query.forEach((Consumer<PsiMember>)candidate -> candidateHandler.accept(candidate, candidates));
    // A member found by both searches lands in both sets and yields one explicit and one implicit
    // descriptor.
    collectImplicitProduces(module).forEach(candidate -> candidateHandler.accept(candidate, implicitCandidates));

    Set<CdiBeanDescriptor<?>> descriptors =
      ContainerUtil.map2SetNotNull(candidates, candidate -> CdiDescriptorsFactory.createProducerCdiBeanDescriptor(candidate));
    Set<CdiBeanDescriptor<?>> implicitDescriptors =
      ContainerUtil.map2SetNotNull(implicitCandidates, candidate -> CdiDescriptorsFactory.createProducerCdiBeanDescriptor(candidate, true));

    // The union holds both kinds of descriptors. It dedupes them only as far as the descriptors'
    // equality allows.
    return ContainerUtil.union(descriptors, implicitDescriptors);
  }

  /**
   * Returns an empty list unless a customization exists and enables implicit produces. Otherwise
   * it merges the cached annotated methods for each of the implicit-producer scope annotations.
   */
  private static Collection<PsiMember> collectImplicitProduces(@NotNull Module module) {
    CdiCustomizationProvider cdiCustomization = CdiCustomizationManager.getCustomization(module);
    if (cdiCustomization != null && cdiCustomization.isImplicitProducesEnabled()) {
      GlobalSearchScope searchScope = moduleWithDependenciesAndLibrariesScope(module);
      Set<PsiMember> implicitProduces = new HashSet<>();
      for (JavaeeClass annoClass : IMPLICIT_PRODUCES_ANNOTATIONS) {
        implicitProduces.addAll(getCachedAnnotatedMethods(module, annoClass, searchScope));
      }
      return implicitProduces;
    }
    return emptyList();
  }

  /**
   * One map per module is cached and invalidated by the UAST modification tracker. Entries are
   * filled lazily per annotation key on first access. The scope captured when the map is created
   * serves every key until invalidation. The only caller always passes the
   * module-with-dependencies-and-libraries scope.
   */
  private static Collection<PsiMethod> getCachedAnnotatedMethods(@NotNull Module module,
                                                                 @NotNull JavaeeClass annoClass,
                                                                 @NotNull GlobalSearchScope searchScope) {
    Map<JavaeeClass, Collection<PsiMethod>> map =
      CachedValuesManager.getManager(module.getProject())
        .getCachedValue(module, () -> {
                          Map<JavaeeClass, Collection<PsiMethod>> factoryMap = ConcurrentFactoryMap.createMap(key -> searchAnnotatedMethods(
                            module, key, searchScope));
                          return new CachedValueProvider.Result<>(factoryMap, UastModificationTracker.getInstance(module.getProject()));
                        }
        );
    return map.get(annoClass);
  }

  /**
   * Returns an empty list when the annotation class is not found in the scope. Otherwise it
   * returns every method annotated with it in that scope.
   */
  private static Collection<PsiMethod> searchAnnotatedMethods(@NotNull Module module,
                                                              @NotNull JavaeeClass annoClass,
                                                              @NotNull GlobalSearchScope searchScope) {
    JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(module.getProject());
    PsiClass annoPsiClass = javaPsiFacade.findClass(annoClass.fqn(module), searchScope);
    if (annoPsiClass == null) return emptyList();

    return AnnotatedElementsSearch.searchPsiMethods(annoPsiClass, searchScope).findAll();
  }

  /**
   * Array products are compared directly. For other products the resolved class is turned into a
   * type and checked against the requested type. A product whose class does not resolve is never
   * assignable.
   */
  private static boolean isAssignable(@NotNull Module module, PsiType productType, PsiType psiType) {
    if (productType instanceof PsiArrayType) {
      return psiType.isAssignableFrom(productType);
    }

    PsiClass originalProductClass = CdiCommonUtils.getOriginalPsiClass(productType, module);
    if (originalProductClass != null) {
      PsiClassType originalProductType = JavaPsiFacade.getElementFactory(module.getProject()).createType(originalProductClass);
      return psiType.isAssignableFrom(originalProductType);
    }
    return false;
  }

  /**
   * Fields give their declared type and methods their return type. Constructors have no return
   * type, so they, like any other member kind, yield null and are rejected as producers.
   */
  @Nullable
  private static PsiType getProductType(@Nullable PsiMember candidate) {
    if (candidate instanceof PsiField) return ((PsiField)candidate).getType();
    if (candidate instanceof PsiMethod) return ((PsiMethod)candidate).getReturnType();
    return null;
  }

  /**
   * Object requests take their own path. Because && binds tighter than ||, built-in classes match
   * only with no bindings, while InjectionPoint always resolves to itself whatever the qualifiers.
   * Anything else is searched among the class and all its inheritors in the module scope with
   * dependencies and libraries.
   */
  private static Set<? extends CdiBeanDescriptor<?>> resolvePsiClassBeans(@NotNull Module module,
                                                                                 @NotNull PsiClass psiClass,
                                                                                 PsiAnnotation[] bindings) {
    final String qualifiedName = psiClass.getQualifiedName();
    if ("java.lang.Object".equals(qualifiedName)) {
      return resolveJavaLangObjectBeans(module, psiClass, bindings);
    }
    if (bindings.length == 0 &&
        BUILD_IN_CLASSES.stream().map(aClass -> aClass.fqn(module)).collect(Collectors.toSet()).contains(qualifiedName)
        || CdiClassesConstants.INJECTION_POINT_CLASS.fqn(module).equals(qualifiedName)) {
      return Collections.singleton(CdiDescriptorsFactory.createCdiBeanDescriptor(psiClass));
    }

    Set<PsiClass> candidates = new HashSet<>();
    // Always returns true so the inheritor search never stops early. It only gathers classes that
    // are valid bean candidates and match the qualifiers.
    Processor<PsiClass> processor = candidate -> {
      if (CdiCommonUtils.isAppropriateBeanCandidate(candidate) && hasAnnotated(candidate, bindings)) {
        candidates.add(candidate);
      }
      return true;
    };

    // Called directly because the inheritor search does not report the base class itself.
    processor.process(psiClass);
    Query<PsiClass> classQuery = ClassInheritorsSearch.search(psiClass, moduleWithDependenciesAndLibrariesScope(module), true);
    classQuery.forEach(processor);

    // With no bindings the requested class is added once it is a valid bean candidate. That holds
    // even when hasAnnotated rejected it above, for example a class carrying only a custom
    // qualifier.
    if (bindings.length == 0 && CdiCommonUtils.isAppropriateBeanCandidate(psiClass)) {
      candidates.add(psiClass);
    }
    // Classes for which the factory returns null are dropped from the result.
    return ContainerUtil.map2SetNotNull(candidates, CdiDescriptorsFactory::createCdiBeanDescriptor);
  }

  /**
   * With no bindings, an injected Object resolves only to Object itself. With bindings, classes
   * are found through the first binding annotation that resolves, then every binding is checked by
   * hasAnnotated. If no binding annotation resolves, the result is empty.
   */
  private static Set<? extends CdiBeanDescriptor<?>> resolveJavaLangObjectBeans(@NotNull Module module,
                                                                                       @NotNull PsiClass psiClass,
                                                                                       PsiAnnotation[] bindings) {
    if (bindings.length == 0) {
      return Collections.singleton(CdiDescriptorsFactory.createCdiBeanDescriptor(psiClass));
    }

    Set<PsiClass> candidates = new HashSet<>();
    Processor<PsiClass> processor = candidate -> {
      if (CdiCommonUtils.isAppropriateBeanCandidate(candidate) && InheritanceUtil.isInheritorOrSelf(candidate, psiClass, true) &&
          hasAnnotated(candidate, bindings)) {
        candidates.add(candidate);
      }
      return true;
    };

    PsiClass annotationClass = getAnnotationClass(bindings);
    if (annotationClass != null) {
      Query<PsiClass> query = AnnotatedElementsSearch.searchPsiClasses(annotationClass, moduleWithDependenciesAndLibrariesScope(module));
      query.forEach(processor);
    }
    return ContainerUtil.map2SetNotNull(candidates, CdiDescriptorsFactory::createCdiBeanDescriptor);
  }

  /**
   * Resolves each binding in turn against the whole project scope and returns the first class
   * found, or null when none resolves.
   */
  @Nullable
  private static PsiClass getAnnotationClass(PsiAnnotation[] bindings) {
    for (PsiAnnotation binding : bindings) {
      String qualifiedName = binding.getQualifiedName();
      if (qualifiedName != null) {
        PsiClass aClass =
          JavaPsiFacade.getInstance(binding.getProject()).findClass(qualifiedName, GlobalSearchScope.allScope(binding.getProject()));
        if (aClass != null) return aClass;
      }
    }
    return null;
  }

  public static boolean hasAnnotated(@Nullable PsiModifierListOwner candidate, PsiAnnotation[] bindings) {
    if (candidate == null) return false;

    if (isDefaultAnnotations(bindings)) {
      return hasImplicitDefaultAnnotation(candidate);
    }

    for (PsiAnnotation bindingAnnotation : bindings) {
      String qualifiedName =
        CdiCommonUtils.getQualifierBeanAnnotation(bindingAnnotation.getProject(), bindingAnnotation.getQualifiedName());
      if (qualifiedName == null) return false;
      if (CdiAnnoConstants.ANY_ANNOTATION.isFqn(qualifiedName)) continue;

      PsiAnnotation candidateAnnotation = AnnotationUtil.findAnnotation(candidate, qualifiedName);
      if (candidateAnnotation == null) return false;

      // @Named compares effective names, so an empty name on either side falls back to the
      // decapitalized member name.
      if (CdiAnnoConstants.NAMED_ANNOTATION.isFqn(qualifiedName)){
        if (!getNamedValueOrDefault(bindingAnnotation).equals(getNamedValueOrDefault(candidateAnnotation)))
          return false;
      }
      else {
        // Other qualifiers must agree on each attribute not marked non-binding. For instance,
        // @Pay(CARD) does not match @Pay(CASH) unless that attribute is marked non-binding.
        for (Pair<String, PsiAnnotationMemberValue> pair : getNonBindingAttributes(bindingAnnotation)) {
          if (!hasAttributeValue(candidateAnnotation, pair.first, pair.second)) return false;
        }
      }
    }
    return true;
  }

  /**
   * An empty @Named value defaults to the decapitalized name of the annotated member
   */
  @NotNull
  private static String getNamedValueOrDefault(@NotNull PsiAnnotation psiAnnotation) {
    String value = AnnotationUtil.getStringAttributeValue(psiAnnotation, "value");
    if (StringUtil.isNotEmpty(value)) {
      return value;
    }

    // With no enclosing member the default is the empty string. For example, an empty @Named on a
    // field paymentService yields "paymentService", and on class PaymentService it yields
    // "paymentService" as well, so the two match.
    PsiMember psiMember = PsiTreeUtil.getParentOfType(psiAnnotation, PsiMember.class);
    if (psiMember == null) return "";

    String memberName = psiMember.getName();
    return memberName != null ? StringUtil.decapitalize(memberName) : "";
  }

  /**
   * Returns true for an empty array, so "no qualifiers" and "only default-like qualifiers" take
   * the same path in hasAnnotated.
   */
  private static boolean isDefaultAnnotations(PsiAnnotation[] bindings) {
    for (PsiAnnotation binding : bindings) {
      if (!IGNORED_BINDING_ANNOTATIONS.contains(binding.getQualifiedName())) return false;
    }
    return true;
  }

  /**
   * Despite the name, collects the attributes that take part in matching: every annotation method
   * not marked with either non-binding annotation, paired with its value on this annotation,
   * defaults included. An unresolved annotation gives an empty set, so nothing further is
   * compared.
   */
  @NotNull
  private static Set<Pair<String, PsiAnnotationMemberValue>> getNonBindingAttributes(PsiAnnotation annotation) {
    Set<Pair<String, PsiAnnotationMemberValue>> pairs = new HashSet<>();
    PsiJavaCodeReferenceElement referenceElement = annotation.getNameReferenceElement();
    if (referenceElement != null) {
      PsiElement resolved = referenceElement.resolve();
      if (resolved != null) {
        for (PsiMethod psiMethod : ((PsiClass)resolved).getMethods()) {
          if (PsiUtil.isAnnotationMethod(psiMethod)
              && !CdiAnnoConstants.NON_BINDING_ANNOTATION.isAnnotated(psiMethod, 0)
              && !CdiAnnoConstants.NONBINDING_ANNOTATION.isAnnotated(psiMethod, 0)) {
            String attributeName = psiMethod.getName();
            pairs.add(Pair.create(attributeName, annotation.findAttributeValue(attributeName)));
          }
        }
      }
    }
    return pairs;
  }

  /**
   * Reference values, such as enum constants, match only when both sides resolve to the same
   * element, and a reference never matches a non-reference. Other values are compared as evaluated
   * constants, and a null on either side counts as a mismatch.
   */
  private static boolean hasAttributeValue(@NotNull PsiAnnotation candidateAnnotation,
                                           @Nullable String name,
                                           @Nullable PsiAnnotationMemberValue value) {
    PsiAnnotationMemberValue candidateValue = candidateAnnotation.findAttributeValue(name);
    if (value instanceof PsiReference) {
      if (candidateValue instanceof PsiReference) {
        PsiElement element1 = ((PsiReference)value).resolve();
        PsiElement element2 = ((PsiReference)candidateValue).resolve();
        return element1 != null && element2 != null && element1.equals(element2);
      }
      else {
        return false;
      }
    }
    Object attrValue = JamCommonUtil.getObjectValue(value, Object.class);
    Object candidateAttrValue = JamCommonUtil.getObjectValue(candidateValue, Object.class);
    return attrValue != null && candidateAttrValue != null && attrValue.equals(candidateAttrValue);
  }

  /**
   * True when the candidate has no qualifiers other than @Default, @Any, @New or @Named
   */
  private static boolean hasImplicitDefaultAnnotation(PsiModifierListOwner candidate) {
    for (PsiAnnotation binding : CdiCommonUtils.getQualifierAnnotations(candidate)) {
      String qualifiedName = binding.getQualifiedName();
      if (!IGNORED_BINDING_ANNOTATIONS.contains(qualifiedName)
        && !CdiAnnoConstants.NAMED_ANNOTATION.fqn(candidate).equals(qualifiedName)
      ) {
        return false;
      }
    }
    return true;
  }
}
