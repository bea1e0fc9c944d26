/*
 * Answers CDI questions about PSI elements and modules: which annotation types act as qualifiers,
 * interceptor bindings, scopes, stereotypes or alternatives; whether a CDI library of a given
 * version is on the classpath; and which members of a class are producers, disposers or observers.
 * Several answers are cached through CachedValuesManager against the module, class or project,
 * each with its own invalidation tracker. Extension-registered beans are found by a chain:
 * collectExtensionBeanDescriptors calls getJavaeeDescriptors per flavour, which finds
 * AfterBeanDiscovery observers, then searches each observer body for zero-argument addBean calls
 * and turns each call into a descriptor.
 */
package com.intellij.cdi.utils;

import com.intellij.cdi.beans.CdiCustomizationManager;
import com.intellij.cdi.beans.CdiExtensionBeanDescriptor;
import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.cdi.constants.CdiClassesConstants;
import com.intellij.cdi.jam.CdiJamModel;
import com.intellij.cdi.jam.events.CdiObserves;
import com.intellij.cdi.jam.producers.CdiProduces;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.MetaAnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.javaee.ejb.model.EjbAnnotationConstants;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.search.searches.AnnotatedPackagesSearch;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.util.CachedValueProvider.Result;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.uast.UastModificationTracker;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInsight.AnnotationUtil.CHECK_HIERARCHY;

/**
 * Holder for static helpers only; the private constructor below stops instances from being
 * created.
 */
public final class CdiCommonUtils {
  /**
   * Fallback list used by getNormalScopeQualifiedNames when there is no module; it holds both the
   * javax() and jakarta() names of the request, application and session scopes, and List.of makes
   * it immutable.
   */
  public static final List<String> NORMAL_SCOPE_ANNOTATIONS = List.of(
    CdiAnnoConstants.REQUEST_SCOPED_ANNOTATION.javax(),
    CdiAnnoConstants.REQUEST_SCOPED_ANNOTATION.jakarta(),
    CdiAnnoConstants.APPLICATION_SCOPED_ANNOTATION.javax(),
    CdiAnnoConstants.APPLICATION_SCOPED_ANNOTATION.jakarta(),
    CdiAnnoConstants.SESSION_SCOPED_ANNOTATION.javax(),
    CdiAnnoConstants.SESSION_SCOPED_ANNOTATION.jakarta()
  );
  private CdiCommonUtils() {
  }

  @NotNull
  public static Collection<PsiClass> getQualifierClasses(final PsiModifierListOwner modifierListOwner) {
    // The module lookup can give null for an element outside any module; the overload below then
    // finds no qualifier types and returns an empty set.
    return getQualifierClasses(modifierListOwner, ModuleUtilCore.findModuleForPsiElement(modifierListOwner));
  }

  @NotNull
  public static Set<PsiClass> getQualifierClasses(final PsiModifierListOwner modifierListOwner,
                                                  @Nullable Module module) {
    // A HashSet is used, so callers get no order and each qualifier type at most once.
    final Set<PsiClass> result = new HashSet<>();
    for (PsiClass anno : getQualifierClasses(module)) {
      // The qualifier name may be replaced through CdiCustomizationManager before the check; the
      // set still collects the qualifier class itself, not the replacing annotation name.
      final String annoQualifiedName = getQualifierBeanAnnotation(anno.getProject(), anno.getQualifiedName());
      // CHECK_HIERARCHY also accepts the annotation when it is inherited from a super class or
      // overridden method.
      if (annoQualifiedName != null && AnnotationUtil.isAnnotated(modifierListOwner, annoQualifiedName, CHECK_HIERARCHY)) {
        result.add(anno);
      }
    }
    return result;
  }

  public static PsiAnnotation @NotNull [] getQualifierAnnotations(PsiModifierListOwner psiModifierListOwner) {
    // Looks up annotations by the qualifier classes' own qualified names, without the name
    // replacement used when selecting those classes.
    Collection<String> strings = getQualifiedNames(getQualifierClasses(psiModifierListOwner));
    return AnnotationUtil.findAnnotations(psiModifierListOwner, strings);
  }

  @NotNull
  public static Set<PsiClass> getInterceptorBindingTypesClasses(final PsiModifierListOwner modifierListOwner,
                                                                @Nullable Module module) {
    final Set<PsiClass> result = new HashSet<>();
    // Same matching as for qualifiers, but the annotation's own qualified name is used directly
    // with no customized replacement.
    for (PsiClass anno : getInterceptorBindingTypesClasses(module)) {
      final String annoQualifiedName = anno.getQualifiedName();
      if (annoQualifiedName != null && AnnotationUtil.isAnnotated(modifierListOwner, annoQualifiedName, CHECK_HIERARCHY)) {
        result.add(anno);
      }
    }
    return result;
  }

  @NotNull
  public static Collection<PsiClass> getQualifierClasses(@Nullable Module module) {
    // A null module gives an empty list rather than searching the whole project.
    return module == null ? Collections.emptyList() :
           MetaAnnotationUtil.getAnnotationTypesWithChildren(module, CdiAnnoConstants.QUALIFIER_ANNOTATION.fqn(module), false);
  }

  @NotNull
  public static Collection<PsiClass> getInterceptorBindingTypesClasses(@Nullable Module module) {
    return module == null ? Collections.emptyList() :
           MetaAnnotationUtil.getAnnotationTypesWithChildren(module, CdiAnnoConstants.INTERCEPTOR_BINDING_ANNOTATION.fqn(module), false);
  }

  @NotNull
  public static Collection<String> getBindingTypesQualifiedNames(@NotNull Module module) {
    // Here binding types are the qualifier types, so the result is the qualified names of
    // getQualifierClasses(module).
    return getQualifiedNames(getQualifierClasses(module));
  }

  @NotNull
  public static Collection<PsiClass> getNormalScopeTypesClasses(@NotNull Module module) {
    return MetaAnnotationUtil.getAnnotatedTypes(module, CdiAnnoConstants.NORMAL_SCOPE_ANNOTATION.fqn(module));
  }

  @NotNull
  public static Collection<String> getNormalScopeQualifiedNames(@Nullable Module module) {
    // With a module the names come from annotation types carrying @NormalScope found for that
    // module, so custom normal scopes are included; without one, only the fixed constant list is
    // returned.
    return module == null ? NORMAL_SCOPE_ANNOTATIONS : getQualifiedNames(getNormalScopeTypesClasses(module));
  }

  @NotNull
  public static Collection<PsiClass> getScopeTypesClasses(@NotNull Module module) {
    return MetaAnnotationUtil.getAnnotatedTypes(module, CdiAnnoConstants.SCOPE_ANNOTATION.fqn(module));
  }

  @NotNull
  public static Collection<String> getScopeQualifiedNames(@NotNull Module module) {
    return getQualifiedNames(getScopeTypesClasses(module));
  }

  @NotNull
  public static Collection<PsiClass> getDeploymentTypesClasses(@NotNull Module module) {
    return MetaAnnotationUtil.getAnnotatedTypes(module, CdiAnnoConstants.DEPLOYMENT_TYPE_ANNOTATION.fqn(module));
  }

  @NotNull
  public static Collection<String> getStereotypeAnnotationNames(@NotNull Module module) {
    return getQualifiedNames(getStereotypeAnnotationClasses(module));
  }

  @NotNull
  public static Collection<PsiClass> getStereotypeAnnotationClasses(@NotNull Module module) {
    return MetaAnnotationUtil.getAnnotatedTypes(module, CdiAnnoConstants.STEREOTYPE_ANNOTATION.fqn(module));
  }

  @NotNull
  public static Collection<PsiPackage> getVetoedPackages(@NotNull Module module) {
    // Cached per module and recomputed when the UAST modification tracker changes.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      // The false argument leaves test sources out of the search scope.
      GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, false);
      JavaPsiFacade psiFacade = JavaPsiFacade.getInstance(module.getProject());
      final PsiClass vetoedAnnotation = psiFacade.findClass(CdiAnnoConstants.VETOED_ANNOTATION.fqn(module), scope);
      // If the vetoed annotation itself cannot be resolved, there is nothing to search for and the
      // empty set is cached.
      final Collection<PsiPackage> packages =
        vetoedAnnotation == null ? Collections.emptySet() : AnnotatedPackagesSearch.search(vetoedAnnotation, scope).findAll();
      return Result.createSingleDependency(packages, UastModificationTracker.getInstance(module.getProject()));
    });
  }

  @NotNull
  public static Collection<PsiClass> getAlternativeStereotypeAnnotationClasses(@NotNull Module module) {
    Set<PsiClass> alternativeStereotypeAnnotations = new HashSet<>();
    final String alternativeAnnotationFqn = CdiAnnoConstants.ALTERNATIVE_ANNOTATION.fqn(module);
    // Starts from every stereotype type of the module and keeps those that are themselves marked
    // alternative.
    for (PsiClass psiClass : MetaAnnotationUtil.getAnnotatedTypes(module, CdiAnnoConstants.STEREOTYPE_ANNOTATION.fqn(module))) {
      if (AnnotationUtil.isAnnotated(psiClass, alternativeAnnotationFqn, CHECK_HIERARCHY)) {
        alternativeStereotypeAnnotations.add(psiClass);
      }
    }
    // The shared empty set returned when nothing matches is immutable, so callers must not add to
    // the result.
    return alternativeStereotypeAnnotations.isEmpty() ? Collections.emptySet() : alternativeStereotypeAnnotations;
  }

  @NotNull
  public static Collection<PsiClass> getStereotypeAnnotationClasses(Module module, String... encapsulatedClasses) {
    // No names to match means no stereotype can qualify.
    if (encapsulatedClasses.length == 0) return Collections.emptyList();
    List<PsiClass> stereotypes = new ArrayList<>();
    for (PsiClass stereotypeAnnoPsiClass : getStereotypeAnnotationClasses(module)) {
      // Flags 0 checks only annotations written on the stereotype itself, not inherited ones; a
      // stereotype matches if it carries any of the given names.
      if (stereotypeAnnoPsiClass.isAnnotationType() && AnnotationUtil.isAnnotated(stereotypeAnnoPsiClass, Arrays.asList(encapsulatedClasses), 0)) {
        stereotypes.add(stereotypeAnnoPsiClass);
      }
    }

    return stereotypes.isEmpty() ? Collections.emptyList() : stereotypes;
  }

  @NotNull
  public static Collection<String> getQualifiedNames(Iterable<? extends PsiClass> annotations) {
    // Classes without a qualified name, such as anonymous or local classes, are dropped rather
    // than mapped to null.
    return ContainerUtil.mapNotNull(annotations, PsiClass::getQualifiedName);
  }

  public static boolean isManagedBean(@NotNull final PsiClass psiClass) {
    // Cached on the class and recomputed after any PSI modification, since the validation may
    // depend on code anywhere in the project.
    return CachedValuesManager.getCachedValue(psiClass, () -> Result.create(CdiManagedBeanValidationUtils.isManagedBean(psiClass), PsiModificationTracker.MODIFICATION_COUNT));
  }

  public static boolean isInjectAvailable(@Nullable Module module) {
    // A disposed module is rejected before the library lookup is attempted.
    return module != null && !module.isDisposed() && JavaLibraryUtils.hasLibraryClass(module, CdiAnnoConstants.INJECT_ANNOTATION.fqn(module));
  }

  public static boolean isCdiInstalled(@Nullable Module module) {
    return module != null && !module.isDisposed() && JavaLibraryUtils.hasLibraryClass(module, CdiClassesConstants.ENTERPRISE_INJECT_INSTANCE.fqn(module));
  }

  public static boolean isCdiAvailable(@Nullable Project project) {
    // True if any variant of the Instance class is found in the project libraries, so either
    // flavour counts.
    return ContainerUtil.find(CdiClassesConstants.ENTERPRISE_INJECT_INSTANCE.all(), s -> JavaLibraryUtils.hasLibraryClass(project, s)) != null;
  }

  public static boolean isCdiInstalled(@Nullable Module module, @NotNull CdiVersion version) {
    // Each version is detected by one marker class: CDI_3_0 by the jakarta
    // RequestContextController, CDI_2_0 by the javax one, CDI_1_1 by javax Vetoed and CDI_1_0 by
    // javax Instance; any other version gives false. The module is passed on without a null or
    // disposed check.
    if (version == CdiVersion.CDI_3_0) {
      return JavaLibraryUtils.hasLibraryClass(module, CdiClassesConstants.REQUEST_CONTEXT_CONTROLLER.jakarta());
    }
    else if (version == CdiVersion.CDI_2_0) {
      return JavaLibraryUtils.hasLibraryClass(module, CdiClassesConstants.REQUEST_CONTEXT_CONTROLLER.javax());
    }
    else if (version == CdiVersion.CDI_1_1) {
      return JavaLibraryUtils.hasLibraryClass(module, CdiAnnoConstants.VETOED_ANNOTATION.javax());
    }
    else if (version == CdiVersion.CDI_1_0) {
      return JavaLibraryUtils.hasLibraryClass(module, CdiClassesConstants.ENTERPRISE_INJECT_INSTANCE.javax());
    }

    return false;
  }

  public static List<String> getCdiAnnotations(Module module) {
    // Cached per module; the result depends on project roots, not on PSI edits, because it only
    // checks which annotation classes exist.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      DumbService dumbService = DumbService.getInstance(module.getProject());
      // During indexing class lookup is unavailable, so an empty list is cached with the dumb
      // service as its dependency and recomputed once indexing state changes.
      if (dumbService.isDumb()) return Result.createSingleDependency(Collections.emptyList(), dumbService);
      return Result.<List<String>>createSingleDependency(
        findCdiAnnotationsFromCdiAnnoConstants(module),
        ProjectRootManager.getInstance(module.getProject()));
    });
  }

  /**
   * Builds the candidate list by reflection over every public field of CdiAnnoConstants: String
   * values are taken as they are and JavaeeClass values contribute all of their names; other field
   * types are ignored.
   */
  private static List<String>  findCdiAnnotationsFromCdiAnnoConstants(Module module) {
    List<String> all = new ArrayList<>();

    try {
      for (Field field : CdiAnnoConstants.class.getFields()) {
        Object o = field.get(null);
        if (o instanceof String) {
          all.add((String)o);
        }
        else if (o instanceof JavaeeClass) {
          ContainerUtil.addAll(all, ((JavaeeClass) o).all());
        }
      }
    }
    catch (IllegalAccessException e) {
      // getFields returns only public fields, so an access failure is treated as a programming
      // error rather than handled.
      throw new AssertionError(e);
    }

    JavaPsiFacade javaPsi = JavaPsiFacade.getInstance(module.getProject());
    GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    // Keeps only names that resolve to a class in the module with its dependencies and libraries,
    // so annotations from absent libraries are dropped.
    return ContainerUtil.filter(all, annotationFqn -> javaPsi.findClass(annotationFqn, scope) != null);
  }

  public static boolean isDecorator(@NotNull PsiClass psiClass) {
    // Flags 0 means the annotation must be written on the class itself; an inherited decorator
    // annotation does not count.
    return AnnotationUtil.isAnnotated(psiClass, CdiAnnoConstants.DECORATOR_ANNOTATION.fqn(psiClass), 0);
  }

  public static boolean isInterceptor(@NotNull PsiClass psiClass) {
    return AnnotationUtil.isAnnotated(psiClass, CdiAnnoConstants.INTERCEPTOR_ANNOTATION.fqn(psiClass), 0);
  }

  public static boolean isAlternative(@NotNull PsiMember psiMember) {
    // A class also counts as alternative when any of its producer fields or methods is
    // alternative-annotated; other members only count through their own annotations.
    if (isAlternativeAnnotated(psiMember)) return true;
    if (psiMember instanceof PsiClass && hasAlternativeProducers((PsiClass)psiMember)) {
      return true;
    }
    return false;
  }

  public static boolean isAlternativeAnnotated(@NotNull PsiMember psiMember) {
    // Three sources are tried in turn: the alternative annotation itself, a stereotype that
    // carries it, and custom alternative annotations from CdiCustomizationManager. The last two
    // need a module, so an element outside any module is judged by the first check only.
    if (AnnotationUtil.isAnnotated(psiMember, CdiAnnoConstants.ALTERNATIVE_ANNOTATION.fqn(psiMember), 0)) return true;

    Module module = ModuleUtilCore.findModuleForPsiElement(psiMember);
    if (module != null) {
      if (AnnotationUtil.isAnnotated(psiMember, getQualifiedNames(getAlternativeStereotypeAnnotationClasses(module)), 0)) {
        return true;
      }

      List<String> alternativeAnnotations = CdiCustomizationManager.getCustomAlternativeAnnotations(module);
      if (AnnotationUtil.isAnnotated(psiMember, alternativeAnnotations, 0)) return true;
    }

    return false;
  }

  public static boolean hasAlternativeProducers(@NotNull PsiClass psiClass) {
    // getProducerFields and getProducerMethods include inherited members, so a producer declared
    // in a super class also makes this class count.
    for (PsiField field : getProducerFields(psiClass)) {
      if (isAlternativeAnnotated(field)) return true;
    }

    for (PsiMethod psiMethod : getProducerMethods(psiClass)) {
      if (isAlternativeAnnotated(psiMethod)) return true;
    }

    return false;
  }

  @Nullable
  public static PsiClass getOriginalPsiClass(PsiType psiType, @NotNull Module module) {
    if (psiType instanceof PsiClassType) {
      // unwrap Provider<T> classes
      PsiClassType psiClassType = (PsiClassType)psiType;
      PsiClassType providerClass = getProviderClass(psiClassType);

      if (providerClass != null) {
        List<PsiType> psiTypes = resolveGenerics(providerClass);

        // If the Provider argument is missing or is not a class type, the outer class type itself
        // is resolved instead.
        if (psiTypes.size() == 1) {
          PsiType psiType1 = psiTypes.get(0);
          if (psiType1 instanceof PsiClassType) {
            return ((PsiClassType)psiType1).resolve();
          }
        }
      }
      return psiClassType.resolve();
    }
    else if (psiType instanceof PsiPrimitiveType) {
      String name = ((PsiPrimitiveType)psiType).getBoxedTypeName();
      // A blank boxed name yields null rather than a lookup.
      return StringUtil.isEmptyOrSpaces(name) ? null :
             JavaPsiFacade.getInstance(module.getProject()).findClass(name, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    }

    return null;
  }

  @Nullable
  private static PsiClassType getProviderClass(@NotNull PsiClassType psiClassType) {
    final PsiClass psiClass = psiClassType.resolve();
    if (psiClass == null) return null;

    String qualifiedName = psiClass.getQualifiedName();
    if (CdiClassesConstants.INJECT_PROVIDER.isFqn(qualifiedName)) return psiClassType;

    for (PsiType supType : psiClassType.getSuperTypes()) {
      if (supType instanceof PsiClassType) {
        PsiClass superClass = ((PsiClassType)supType).resolve();
        if (superClass != null && CdiClassesConstants.INJECT_PROVIDER.isFqn(superClass.getQualifiedName())) {
          return (PsiClassType)supType;
        }
      }
    }
    return null;
  }

  /**
   * Returns one entry per type parameter of the resolved class, in declaration order, after
   * substitution: Map<String, Foo> gives [String, Foo]. An unresolved class gives an empty list.
   */
  public static List<PsiType> resolveGenerics(PsiClassType classType) {
    List<PsiType> generics = new SmartList<>();
    final PsiClassType.ClassResolveResult resolveResult = classType.resolveGenerics();
    PsiClass psiClass = resolveResult.getElement();

    final PsiSubstitutor substitutor = resolveResult.getSubstitutor();
    if (psiClass != null) {
      for (PsiTypeParameter psiTypeParameter : psiClass.getTypeParameters()) {
        generics.add(substitutor.substitute(psiTypeParameter));
      }
    }

    return generics;
  }

  /**
   * Primitives and arrays are never proxyable; class types are decided by their class, and every
   * other kind of type gives false.
   */
  public static boolean isProxyable(@NotNull PsiType psiType) {
    if (psiType instanceof PsiPrimitiveType) return false;
    if (psiType instanceof PsiArrayType) return false;

    if (psiType instanceof PsiClassType) {
      return isClassProxyable(((PsiClassType)psiType).resolve());
    }
    return false;
  }

  /**
   * Rules in order: unresolved gives false, an interface is always proxyable, then the class needs
   * an appropriate constructor, must be neither private nor final, and must declare no final
   * method.
   */
  public static boolean isClassProxyable(@Nullable PsiClass psiClass) {
    if (psiClass == null) return false;
    if (psiClass.isInterface()) return true;
    if (!CdiManagedBeanValidationUtils.hasAppropriateConstructor(psiClass)) return false;
    PsiModifierList list = psiClass.getModifierList();
    if (list != null && (list.hasModifierProperty(PsiModifier.PRIVATE) ||
                         list.hasModifierProperty(PsiModifier.FINAL))) {
      return false;
    }

    // getMethods covers only methods declared in this class, so final methods inherited from a
    // super class are not checked here.
    for (PsiMethod psiMethod : psiClass.getMethods()) {
      if (psiMethod.getModifierList().hasModifierProperty(PsiModifier.FINAL)) {
        return false;
      }
    }

    return true;
  }

  @NotNull
  public static List<PsiMethod> getProducerMethods(@NotNull PsiClass psiClass) {
    // getAllMethods includes inherited methods; only those carrying the produces annotation
    // directly (flags 0) are kept.
    return filterProducers(psiClass.getAllMethods());
  }

  @NotNull
  public static List<PsiField> getProducerFields(@NotNull PsiClass psiClass) {
    return filterProducers(psiClass.getAllFields());
  }

  private static <T extends PsiMember> List<T> filterProducers(T[] members) {
    // Shared by the method and field variants; the annotation must be written on the member
    // itself.
    return ContainerUtil.filter(members, member -> CdiAnnoConstants.PRODUCES_ANNOTATION.isAnnotated(member, 0));
  }

  /**
   * Scans every producer in the module's JAM model and keeps those whose product type can receive
   * the requested type: asking for ArrayList matches a producer of List, while asking for List
   * does not match a producer of ArrayList. Qualifiers are not considered.
   */
  public static List<PsiMember> getPsiTypeProducers(@NotNull Module module, @NotNull PsiType psiType) {
    CdiJamModel model = CdiJamModel.getModel(module);
    List<PsiMember> producers = new ArrayList<>();
    for (CdiProduces<?> cdiProduce : model.getProduces()) {
      PsiType produceType = cdiProduce.getProductType();
      // Producers whose product type cannot be determined are skipped.
      if (produceType != null && produceType.isAssignableFrom(psiType)) {
        producers.add(cdiProduce.getPsiElement());
      }
    }
    return producers;
  }

  @NotNull
  public static Set<PsiMethod> getDisposerMethods(@NotNull PsiClass psiClass) {
    String disposerAnno = CdiAnnoConstants.DISPOSES_ANNOTATION.fqn(psiClass);
    PsiMethod[] methods = psiClass.getAllMethods();
    Set<PsiMethod> disposerMethods = new HashSet<>();
    // A method counts as a disposer when any of its parameters, including in inherited methods,
    // carries the disposes annotation.
    for (PsiMethod psiMethod : methods) {
      for (PsiParameter psiParameter : psiMethod.getParameterList().getParameters()) {
        if (AnnotationUtil.isAnnotated(psiParameter, disposerAnno, 0)) {
          disposerMethods.add(psiMethod);
          // One matching parameter is enough, so the remaining parameters are not checked.
          break;
        }
      }
    }
    return disposerMethods;
  }

  @NotNull
  public static List<PsiMethod> getObservesMethods(@NotNull PsiClass psiClass) {
    PsiMethod[] methods = psiClass.getAllMethods();
    List<PsiMethod> observesMethods = new SmartList<>();

    // Both synchronous and asynchronous observer annotations count.
    List<String> annotations = Arrays.asList(CdiAnnoConstants.OBSERVES_ANNOTATION.fqn(psiClass),
                                             CdiAnnoConstants.OBSERVES_ASYNC_ANNOTATION.fqn(psiClass));
    for (PsiMethod psiMethod : methods) {
      for (PsiParameter psiParameter : psiMethod.getParameterList().getParameters()) {
        // The inner loop does not stop at a match, so a method is added once per observing
        // parameter.
        if (AnnotationUtil.isAnnotated(psiParameter, annotations, 0)) {
          observesMethods.add(psiMethod);
        }
      }
    }
    return observesMethods;
  }

  public static boolean isClassContainsCdiAnnotations(PsiClass psiClass, Module module) {
    // Gathers the module's full list of CDI-related annotation names and delegates to the
    // list-based overload.
    List<String> annotations = collectCdiBeansAnnotations(module);
    return isClassContainsCdiAnnotations(psiClass, annotations);
  }

  /**
   * Checks the class, then its own fields, then its own methods and their parameters, returning
   * true at the first annotation whose name is in the list; inherited members are not visited.
   */
  public static boolean isClassContainsCdiAnnotations(@NotNull PsiClass psiClass, @NotNull List<String> annotations) {
    if (AnnotationUtil.findAnnotation(psiClass, annotations) != null) return true;
    for (PsiField field : psiClass.getFields()) {
      if (AnnotationUtil.findAnnotation(field, annotations) != null) return true;
    }

    for (PsiMethod psiMethod : psiClass.getMethods()) {
      if (AnnotationUtil.findAnnotation(psiMethod, annotations) != null) return true;
      final PsiParameterList parameterList = psiMethod.getParameterList();
      for (PsiParameter parameter : parameterList.getParameters()) {
        if (AnnotationUtil.findAnnotation(parameter, annotations) != null) return true;
      }
    }
    return false;
  }

  @NotNull
  public static List<String> collectCdiBeansAnnotations(@NotNull Module module) {
    // A mutable copy is needed because the cached list from getCdiAnnotations must not be changed;
    // the combined list is not de-duplicated.
    List<String> annotations = new ArrayList<>(getCdiAnnotations(module));
    annotations.addAll(getBindingTypesQualifiedNames(module));
    annotations.addAll(getQualifiedNames(getNormalScopeTypesClasses(module)));
    annotations.addAll(getQualifiedNames(getDeploymentTypesClasses(module)));
    annotations.addAll(getQualifiedNames(getStereotypeAnnotationClasses(module)));
    annotations.addAll(getQualifiedNames(getScopeTypesClasses(module)));
    annotations.addAll(CdiCustomizationManager.getCustomBeanAnnotations(module));
    return annotations;
  }

  public static boolean hasImplicitArchive(@NotNull Module module) {
    // Cached per module and recomputed after any PSI modification, since adding one annotated
    // class can change the answer.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(
      module,
      () -> new Result<Boolean>(hasBeanDefinedClasses(module), PsiModificationTracker.MODIFICATION_COUNT));
  }

  /**
   * True as soon as one bean-defining annotation, or the stateful or stateless EJB annotation, is
   * found on any member in the module, its dependencies or libraries.
   */
  public static boolean hasBeanDefinedClasses(@NotNull Module module) {
    JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(module.getProject());
    GlobalSearchScope searchScope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);

    for (String anno : getBeanDefiningAnnotations(module)) {
      if (hasAnnotatedMembers(javaPsiFacade, searchScope, anno)) return true;
    }
    if (hasAnnotatedMembers(javaPsiFacade, searchScope, EjbAnnotationConstants.STATEFUL_ANNO.fqn(module))) return true;
    if (hasAnnotatedMembers(javaPsiFacade, searchScope, EjbAnnotationConstants.STATELESS_ANNO.fqn(module))) return true;
    return false;
  }

  public static boolean hasAnnotatedMembers(@NotNull JavaPsiFacade javaPsiFacade, @NotNull GlobalSearchScope searchScope,
                                            @NotNull String anno) {
    final PsiClass annoClass = javaPsiFacade.findClass(anno, searchScope);
    // If the annotation class cannot be resolved in the scope there can be no usages; findFirst
    // stops the search after one hit.
    return annoClass != null && AnnotatedMembersSearch.search(annoClass, searchScope).findFirst() != null;
  }
  
  @NotNull
  public static Set<String> getBeanDefiningAnnotations(@NotNull Module module) {
    // A LinkedHashSet keeps this insertion order and drops names that appear in more than one
    // source.
    Set<String> annotations = new LinkedHashSet<>(getNormalScopeQualifiedNames(module));
    annotations.add(CdiAnnoConstants.DECORATOR_ANNOTATION.fqn(module));
    annotations.add(CdiAnnoConstants.INTERCEPTOR_ANNOTATION.fqn(module));
    annotations.addAll(getStereotypeAnnotationNames(module));
    annotations.add(CdiAnnoConstants.DEPENDENT_ANNOTATION.fqn(module));
    return annotations;
  }

  @NotNull
  public static Set<CdiExtensionBeanDescriptor> collectExtensionBeanDescriptors(@NotNull Project project) {
    // Cached at project level and recomputed after any PSI modification; descriptors of both the
    // javax and jakarta flavours go into one set.
    return CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      Set<CdiExtensionBeanDescriptor> descriptors = new HashSet<>();
      descriptors.addAll(getJavaeeDescriptors(project, JavaeeType.JAVAX));
      descriptors.addAll(getJavaeeDescriptors(project, JavaeeType.JAKARTA));

      return Result.create(descriptors, PsiModificationTracker.MODIFICATION_COUNT);
    });
  }

  @NotNull
  private static List<CdiExtensionBeanDescriptor> getJavaeeDescriptors(@NotNull Project project,
                                                                       @NotNull JavaeeType javaeeType) {
    List<CdiExtensionBeanDescriptor> descriptors = new ArrayList<>();
    // allScope includes libraries, so observers declared in library code are searched as well.
    Collection<CdiObserves> afterBeanDiscoveryObserves = getAfterBeanDiscoveryObserves(project, javaeeType, GlobalSearchScope.allScope(project));
    if (afterBeanDiscoveryObserves.size() > 0) {
      for (CdiObserves item : afterBeanDiscoveryObserves) {
        // Null descriptors are dropped while adding.
        ContainerUtil.addAllNotNull(descriptors, collectBeanDescriptors(item, javaeeType));
      }
    }
    return descriptors;
  }

  @NotNull
  private static Set<CdiExtensionBeanDescriptor> collectBeanDescriptors(@NotNull CdiObserves item,
                                                                        @NotNull JavaeeType javaeeType) {
    // The observer's element may have no method; then there is nothing to search.
    final PsiMethod method = item.getPsiMethod();
    if (method != null) {
      PsiClass afterBeanDiscoveryCls =
        JavaPsiFacade.getInstance(method.getProject()).findClass(CdiClassesConstants.AFTER_BEAN_DISCOVERY.fqn(javaeeType), method.getResolveScope());

      if (afterBeanDiscoveryCls != null) {
        // The true flag also returns addBean methods inherited from super types.
        PsiMethod[] addBeanMethods = afterBeanDiscoveryCls.findMethodsByName("addBean", true);

        for (PsiMethod method1 : addBeanMethods) {
          // Only the first zero-parameter addBean overload is searched; if none exists the result
          // is empty.
          if (method1.getParameterList().getParametersCount() == 0) {
            // References are searched only inside the observer method, so addBean calls elsewhere
            // are not found.
            return searchAddBeanExpressions(method1, new LocalSearchScope(method));
          }
        }
      }
    }
    return Collections.emptySet();
  }

  @NotNull
  private static Set<CdiExtensionBeanDescriptor> searchAddBeanExpressions(@NotNull PsiMethod fireEventMethod,
                                                                          @NotNull SearchScope searchScope) {
    // A LinkedHashSet keeps the descriptors in the order the calls are found.
    @SuppressWarnings("NullableProblems") @NotNull Set<CdiExtensionBeanDescriptor> set = new LinkedHashSet<>();

    MethodReferencesSearch.search(fireEventMethod, searchScope, true).forEach(methodReference -> {
      // The nearest call expression enclosing the reference is taken as the addBean call;
      // references without one are skipped.
      PsiMethodCallExpression callExpression = PsiTreeUtil.getParentOfType(methodReference.getElement(), PsiMethodCallExpression.class);
      if (callExpression != null) {
        set.add(CdiExtensionBeanDescriptor.create(callExpression));
      }
      // Returning true lets the search continue through all references.
      return true;
    });

    return set;
  }

  @NotNull
  private static Collection<CdiObserves> getAfterBeanDiscoveryObserves(@NotNull Project project,
                                                                       @NotNull JavaeeType javaeeType,
                                                                       @NotNull GlobalSearchScope scope) {
    // JAM supplies every parameter annotated with this flavour's observes annotation in the scope.
    List<CdiObserves> list =
      JamService.getJamService(project).getJamParameterElements(CdiObserves.OBSERVES_JAM_KEY, CdiAnnoConstants.OBSERVES_ANNOTATION.fqn(javaeeType),scope);
    Collection<CdiObserves> cdiObserves = list.stream()
      .filter(observes -> InheritanceUtil.isInheritor(observes.getType(), CdiClassesConstants.AFTER_BEAN_DISCOVERY.fqn(javaeeType)))
      .collect(Collectors.toSet());
    return cdiObserves;
  }

  @Nullable
  public static String getQualifierBeanAnnotation(@NotNull Project project, @Nullable String beanQualifier) {
    // A null qualifier name gives null, which callers treat as no match.
    if (beanQualifier == null) return null;

    // A customized mapping takes precedence; without one the name is returned unchanged, so a
    // qualifier a.B with no mapping gives a.B.
    String targetAnnotation = CdiCustomizationManager.getQualifierBeanAnnotation(project, beanQualifier);
    if (targetAnnotation != null) return targetAnnotation;
    return beanQualifier;
  }

  public static boolean isAppropriateBeanCandidate(@NotNull PsiClass candidate) {
    // A candidate must be concrete or marked with a custom bean annotation, must have an
    // appropriate constructor and must not be a non-static inner class.
    return (CdiManagedBeanValidationUtils.isConcreteClass(candidate) ||
            CdiManagedBeanValidationUtils.isAnnotatedAsCustomBean(candidate)) &&
           CdiManagedBeanValidationUtils.hasAppropriateConstructor(candidate) &&
           !CdiManagedBeanValidationUtils.isNonStaticInner(candidate);
  }

  public static boolean isBeanDeclaringAnnotation(@NotNull PsiClass psiClass,
                                                  @Nullable String annoFqn,
                                                  @Nullable Module module, @NotNull Project project) {
    // The named annotation always declares a bean.
    if (CdiAnnoConstants.NAMED_ANNOTATION.isFqn(annoFqn)) return true;
    // A scope or stereotype annotation declares the bean only when the class is not also directly
    // named: a class with both a request scope and a name answers true for the name and false for
    // the scope, so only one of them counts.
    if (isScopeOrStereotypeAnnotation(module, annoFqn) && !CdiAnnoConstants.NAMED_ANNOTATION.isAnnotated(psiClass, 0)) return true;
    // A custom bean annotation counts unless the class also carries a normal scope annotation
    // directly.
    if (isCustomBeanAnnotation(project, annoFqn) && !AnnotationUtil.isAnnotated(psiClass, getNormalScopeQualifiedNames(module), 0)) {
      return true;
    }
    return false;
  }

  private static boolean isScopeOrStereotypeAnnotation(@Nullable Module module, @Nullable String qualifiedName) {
    // A null name never matches.
    if (qualifiedName == null) return false;
    if (module == null) {
      // Without a module the fixed list of known scope and stereotype annotations is used; each
      // isFqn call accepts any of that constant's names.
      return CdiAnnoConstants.SINGLETON_ANNOTATION.isFqn(qualifiedName) ||
             CdiAnnoConstants.MODEL_ANNOTATION.isFqn(qualifiedName) ||
             CdiAnnoConstants.REQUEST_SCOPED_ANNOTATION.isFqn(qualifiedName) ||
             CdiAnnoConstants.APPLICATION_SCOPED_ANNOTATION.isFqn(qualifiedName) ||
             CdiAnnoConstants.SESSION_SCOPED_ANNOTATION.isFqn(qualifiedName) ||
             CdiAnnoConstants.CONVERSATION_SCOPED_ANNOTATION.isFqn(qualifiedName) ||
             CdiAnnoConstants.NORMAL_SCOPE_ANNOTATION.isFqn(qualifiedName) ||
             CdiAnnoConstants.TRANSACTION_SCOPED_ANNOTATION.isFqn(qualifiedName);
    }
    // With a module the module's normal scope, stereotype and scope names are consulted, which
    // also covers custom ones.
    return getNormalScopeQualifiedNames(module).contains(qualifiedName) ||
           getStereotypeAnnotationNames(module).contains(qualifiedName) ||
           getScopeQualifiedNames(module).contains(qualifiedName);
  }

  private static boolean isCustomBeanAnnotation(@NotNull Project project, @Nullable String qualifiedName) {
    if (qualifiedName == null) return false;
    // Custom bean annotations are read at project level, so no module is needed.
    return CdiCustomizationManager.getCustomBeanAnnotations(project).contains(qualifiedName);
  }
}
