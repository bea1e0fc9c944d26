/*
 * Finds CDI injection points and works out which bean descriptors can satisfy one, then narrows
 * those candidates through a fixed chain of filters. Injection points come from injected members,
 * producers, and the parameters of observer and disposer methods. When the customization enables
 * implicit constructor injection, a bean's first constructor also supplies them. Resolution goes
 * owner → module → CdiManager type lookup → test-source filtering → filterDescriptors.
 * filterDescriptors handles unsatisfied, default, mock and alternative beans, then vetoed beans,
 * discovery mode and scan excludes. The module's beans.xml model, or a jar's META-INF/beans.xml,
 * drives discovery mode, alternative selection and exclude patterns.
 */
package com.intellij.cdi.utils;

import com.intellij.cdi.beans.AbstractCdiBeanDescriptor;
import com.intellij.cdi.beans.CdiBeanDescriptor;
import com.intellij.cdi.beans.CdiBeanPsiClassDescriptor;
import com.intellij.cdi.beans.CdiCustomizationManager;
import com.intellij.cdi.beans.CdiCustomizationProvider;
import com.intellij.cdi.beans.CdiExtensionBeanDescriptor;
import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.cdi.jam.CdiJamModel;
import com.intellij.cdi.jam.events.CdiObserves;
import com.intellij.cdi.jam.inject.CdiInject;
import com.intellij.cdi.jam.lifecycle.CdiDispose;
import com.intellij.cdi.jam.priority.Priority;
import com.intellij.cdi.jam.producers.CdiProduces;
import com.intellij.cdi.manager.CdiDescriptorsFactory;
import com.intellij.cdi.manager.CdiManager;
import com.intellij.cdi.model.xml.AlternativeClass;
import com.intellij.cdi.model.xml.Alternatives;
import com.intellij.cdi.model.xml.BeanDiscoveryMode;
import com.intellij.cdi.model.xml.Beans;
import com.intellij.cdi.model.xml.Exclude;
import com.intellij.cdi.model.xml.Scan;
import com.intellij.cdi.model.xml.StereotypeClass;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.ide.projectView.impl.ProjectRootsUtil;
import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.DomUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CdiInjectionUtils {

  /**
   * Parameters or members carrying any of these are not ordinary injection points: event
   * parameters, disposed parameters and decorator delegates. Both the jakarta and javax names are
   * listed, so either namespace is recognised.
   */
  private static final List<String> INJECTION_ANNOTATIONS_BLACKLIST = Arrays.asList(
          CdiAnnoConstants.OBSERVES_ANNOTATION.jakarta(),
          CdiAnnoConstants.OBSERVES_ANNOTATION.javax(),
          CdiAnnoConstants.OBSERVES_ASYNC_ANNOTATION.jakarta(),
          CdiAnnoConstants.OBSERVES_ASYNC_ANNOTATION.javax(),
          CdiAnnoConstants.DISPOSES_ANNOTATION.jakarta(),
          CdiAnnoConstants.DISPOSES_ANNOTATION.javax(),
          CdiAnnoConstants.DELEGATE_ANNOTATION.jakarta(),
          CdiAnnoConstants.DELEGATE_ANNOTATION.javax()
  );

  private CdiInjectionUtils() {
  }

  /**
   * Keeps the inject's points whose declared type is assignable from psiType, meaning a psiType
   * value could be injected there. For example, a point typed Object accepts a String, but a point
   * typed String does not accept an Object. Points with a null type are skipped, and the HashSet
   * collapses equal descriptors.
   */
  @NotNull
  public static Set<InjectionPointDescriptor> getInjectionPointOfType(@NotNull PsiType psiType, @NotNull CdiInject<?> inject) {
    final Set<InjectionPointDescriptor> ipsByType = new HashSet<>();
    final List<InjectionPointDescriptor> injectionPoints = inject.getInjectionPoints();
    for (InjectionPointDescriptor descriptor : injectionPoints) {
      final PsiType injectionPointType = descriptor.getType();
      if (injectionPointType != null && injectionPointType.isAssignableFrom(psiType)) {
        ipsByType.add(descriptor);
      }
    }
    return ipsByType;
  }

  public static List<InjectionPointDescriptor> getInjectionPoints(@NotNull PsiMethod method) {
    final List<InjectionPointDescriptor> ips = new SmartList<>();
    for (final PsiParameter psiParameter : method.getParameterList().getParameters()) {
      if (!AnnotationUtil.isAnnotated(psiParameter, INJECTION_ANNOTATIONS_BLACKLIST, 0))
        ips.add(new InjectionPointDescriptor(psiParameter));
    }
    return ips;
  }

  public static boolean isInjectedMember(PsiClass psiClass, PsiModifierListOwner member) {
    if (AnnotationUtil.isAnnotated(member, INJECTION_ANNOTATIONS_BLACKLIST, 0))
      return false;
    if (AnnotationUtil.isAnnotated(member, CdiAnnoConstants.INJECT_ANNOTATION.fqn(psiClass), 1))
      return true;
    final CdiCustomizationProvider customization = CdiCustomizationManager.getCustomization(psiClass);
    if (customization != null && customization.isInjectByQualifierEnabled()) {
      PsiAnnotation[] qualifierAnnotations = CdiCommonUtils.getQualifierAnnotations(member);
      return qualifierAnnotations.length > 0;
    }
    return false;
  }

  /**
   * Cached on the module and recomputed after any PSI modification. The scan covers the module
   * plus its dependencies and libraries.
   */
  public static Set<InjectionPointDescriptor> getInjectionPoints(@NotNull final Module module) {
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      final Set<InjectionPointDescriptor> ips = getInjectionPoints(module, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
      return CachedValueProvider.Result.create(ips, PsiModificationTracker.MODIFICATION_COUNT);
    });
  }

  /**
   * Merges injection points from every source in the model for the given scope into one HashSet,
   * so a parameter reached by two routes appears once. Without a customization, implicit
   * constructor injection is off.
   */
  public static Set<InjectionPointDescriptor> getInjectionPoints(@NotNull final Module module, @NotNull final GlobalSearchScope scope) {
    final Set<InjectionPointDescriptor> ips = new HashSet<>();
    final CdiJamModel model = CdiJamModel.getModel(module);
    CdiCustomizationProvider customization = CdiCustomizationManager.getCustomization(module);
    if (customization != null && customization.isImplicitInjectionToConstructorEnabled()) {
      findInjectNonAnnotatedConstructors(model, scope)
              .forEach(psiMethod -> ips.addAll(getInjectionPoints(psiMethod)));
    }
    for (CdiInject<?> inject : model.getInjects(scope)) {
      ips.addAll(inject.getInjectionPoints());
    }
    for (CdiProduces<?> produces : model.getProduces(scope)) {
      ips.addAll(produces.getInjectionPoints());
    }
    for (CdiObserves observes : model.getObserves(scope)) {
      final PsiMethod method = observes.getPsiMethod();
      if (method != null) ips.addAll(getInjectionPoints(method));
    }
    for (CdiDispose dispose : model.getDisposes(scope)) {
      final PsiMethod method = dispose.getPsiMethod();
      if (method != null) ips.addAll(getInjectionPoints(method));
    }

    return ips;
  }

  /**
   * For each annotated bean class that is a managed bean, this yields its first constructor only
   * if no constructor is a target constructor. Classes with no declared constructors yield
   * nothing. Example: constructors (A a) and (A a, B b) yield (A a); adding a no-arg constructor
   * yields nothing.
   */
  private static Stream<PsiMethod> findInjectNonAnnotatedConstructors(@NotNull CdiJamModel model, @NotNull GlobalSearchScope scope) {
    return model.findAnnotatedBeanClasses(scope).flatMap(psiClass -> {
      if (!CdiCommonUtils.isManagedBean(psiClass)) {
        return Stream.empty();
      } else {
        PsiMethod[] constructors = psiClass.getConstructors();
        if (constructors.length != 0 && !ContainerUtil.exists(constructors, CdiInjectionUtils::isTargetConstructor)) {
          return Stream.of(constructors[0]);
        } else {
          return Stream.empty();
        }
      }
    });
  }

  @SuppressWarnings({"RawUseOfParameterizedType"})
  public static Set<InjectionPointDescriptor> getInjectionPoints(@NotNull PsiClass psiClass) {
    return CachedValuesManager.getCachedValue(psiClass, () -> {
      final Set<InjectionPointDescriptor> ips = new HashSet<>();
      JamService service = JamService.getJamService(psiClass.getProject());
      for (final CdiInject<?> inject : service.getAnnotatedMembersList(psiClass, CdiInject.INJECT_JAM_KEY, 15)) {
        ips.addAll(inject.getInjectionPoints());
      }
      for (final CdiProduces<?> produces : service.getAnnotatedMembersList(psiClass, CdiProduces.SEM_KEY, 15)) {
        ips.addAll(produces.getInjectionPoints());
      }
      CdiCustomizationProvider customization = CdiCustomizationManager.getCustomization(psiClass);
      if (customization != null && customization.isImplicitInjectionToConstructorEnabled()) {
        final PsiMethod[] constructors = psiClass.getConstructors();
        if (constructors.length > 0 && !ContainerUtil.exists(constructors, CdiInjectionUtils::isTargetConstructor)) {
          ips.addAll(getInjectionPoints(constructors[0]));
        }
      }
      for (PsiMethod observesMethod : CdiCommonUtils.getObservesMethods(psiClass)) {
        ips.addAll(getInjectionPoints(observesMethod));
      }
      for (PsiMethod disposerMethod : CdiCommonUtils.getDisposerMethods(psiClass)) {
        ips.addAll(getInjectionPoints(disposerMethod));
      }
      // The cache depends on the files that contain the collected points' owners; null files are
      // dropped. When there are none, the class's own file is used, so even an empty result is
      // refreshed after edits. The returned set is unmodifiable because it is shared by every
      // caller of the cache.
      final Set<PsiFile> psiFiles = ContainerUtil.map2SetNotNull(ips, ip -> ip.getOwner().getContainingFile());
      return CachedValueProvider.Result.create(
              Collections.unmodifiableSet(ips),
              psiFiles.isEmpty() ? Collections.singleton(psiClass.getContainingFile()) : psiFiles
      );
    });
  }

  private static boolean isTargetConstructor(PsiMethod constructorMethod) {
    return constructorMethod.getParameterList().isEmpty() || AnnotationUtil.isAnnotated(constructorMethod, CdiAnnoConstants.INJECT_ANNOTATION.fqn(constructorMethod), 0);
  }

  /**
   * Same assignability test as getInjectionPointOfType, but applied to a caller-supplied set
   * instead of one inject's points.
   */
  public static Set<InjectionPointDescriptor> getInjectionPoints(@NotNull PsiType psiType,
                                                                 @NotNull Set<? extends InjectionPointDescriptor> ipd) {
    final Set<InjectionPointDescriptor> result = new HashSet<>();
    for (final InjectionPointDescriptor descriptor : ipd) {
      final PsiType injectionPointType = descriptor.getType();
      if (injectionPointType != null && injectionPointType.isAssignableFrom(psiType)) {
        result.add(descriptor);
      }
    }
    return result;
  }

  /**
   * Runs every check: vetoed classes, discovery mode and scan exclude filters.
   */
  @NotNull
  public static Collection<CdiBeanDescriptor<?>> getInjectedBeans(@NotNull InjectionPointDescriptor ipd) {
    return getInjectedBeans(ipd, true, true, true);
  }

  @NotNull
  public static Collection<CdiBeanDescriptor<?>> getInjectedBeans(@NotNull InjectionPointDescriptor ipd,
                                                                  boolean checkVetoed,
                                                                  boolean checkDiscoveryMode,
                                                                  boolean checkExcludeFilters) {
    return getInjectedBeans(ipd.getOwner(), ipd.getType(), checkVetoed, checkDiscoveryMode, checkExcludeFilters);
  }

  /**
   * Extension bean descriptors always pass. Other descriptors pass only if a containing class can
   * be found and that class is not vetoed. A descriptor whose identifying element is neither a
   * class nor a member is dropped. The result is a Set, so input order is lost.
   */
  public static Collection<CdiBeanDescriptor<?>> filterVetoedBeans(@NotNull final Collection<? extends CdiBeanDescriptor<?>> allBeans,
                                                                   @NotNull final Module module) {
    return allBeans.stream().filter(descriptor -> {
      if (descriptor instanceof CdiExtensionBeanDescriptor) {
        return true;
      }
      PsiClass psiClass = getContainingClass(descriptor);
      return psiClass != null && !isVetoedClass(module, psiClass);
    }).collect(Collectors.toSet());
  }

  /**
   * Splits candidates by where their source lives. Beans inside a jar are judged by that jar's own
   * beans.xml, and all others by the module's beans.xml. Both groups share the same set of
   * bean-defining annotations.
   */
  @NotNull
  public static Collection<CdiBeanDescriptor<?>> filterBeanDiscoveryMode(@NotNull final Collection<? extends CdiBeanDescriptor<?>> allBeans,
                                                                         @NotNull final Module module) {
    final Set<CdiBeanDescriptor<?>> productionDescriptors = new HashSet<>();
    final Set<CdiBeanDescriptor<?>> jarDescriptors = new HashSet<>();
    for (CdiBeanDescriptor<?> bean : allBeans) {
      if (isJarDescriptor(bean)) {
        jarDescriptors.add(bean);
      } else {
        productionDescriptors.add(bean);
      }
    }
    // @Named is removed from the annotation set, so a bean carrying only @Named does not count as
    // annotated in ANNOTATED discovery mode.
    final Collection<String> cdiBeansAnnotations = CdiCommonUtils.collectCdiBeansAnnotations(module);
    cdiBeansAnnotations.removeAll(getNonScannedBeanDiscoveryModeAnnos(module));

    final Set<CdiBeanDescriptor<?>> filtered = new HashSet<>();
    filtered.addAll(filterProductionBeanDescriptors(productionDescriptors, module, cdiBeansAnnotations));
    filtered.addAll(filterJarBeanDescriptors(jarDescriptors, cdiBeansAnnotations));
    return filtered;
  }

  /**
   * Applies each jar bean's archive mode: NONE drops it, ALL keeps it, and ANNOTATED keeps it only
   * when isAnnotatedToBeDiscovered is true. A mode other than these three adds nothing.
   */
  private static Set<CdiBeanDescriptor<?>> filterJarBeanDescriptors(@NotNull final Set<? extends CdiBeanDescriptor<?>> jarBeans,
                                                                    @NotNull final Collection<String> cdiBeansAnnotations) {
    final Set<CdiBeanDescriptor<?>> filtered = new HashSet<>();
    for (CdiBeanDescriptor<?> jarBean : jarBeans) {
      final BeanDiscoveryMode discoveryMode = getJarBeansDiscoveryMode(jarBean.getIdentifyingElement().getContainingFile());
      if (discoveryMode == BeanDiscoveryMode.NONE) {
        continue;
      }
      if (discoveryMode == BeanDiscoveryMode.ALL) {
        filtered.add(jarBean);
        continue;
      }
      if (discoveryMode == BeanDiscoveryMode.ANNOTATED) {
        if (isAnnotatedToBeDiscovered(cdiBeansAnnotations, jarBean)) {
          filtered.add(jarBean);
        }
      }
    }
    return filtered;
  }

  /**
   * Looks for META-INF/beans.xml at the root of the jar that holds the file. It falls back to
   * ANNOTATED when the file is not in a jar, the jar has no beans.xml, or that file is not XML.
   * The module found for the jar's beans.xml may be null, in which case getBeansDiscoveryMode
   * consults the customization for a null module.
   */
  @NotNull
  private static BeanDiscoveryMode getJarBeansDiscoveryMode(@Nullable PsiFile containingFile) {
    if (containingFile != null) {
      final VirtualFile virtualFile = containingFile.getVirtualFile();
      if (virtualFile != null && virtualFile.getFileSystem() instanceof JarFileSystem) {
        final VirtualFile root = VfsUtilCore.getRootFile(virtualFile);
        final VirtualFile beansXmlVF = root.findFileByRelativePath("META-INF/beans.xml");
        if (beansXmlVF != null) {
          final PsiFile file = containingFile.getManager().findFile(beansXmlVF);
          if (file instanceof XmlFile) {
            final Module module = ModuleUtilCore.findModuleForPsiElement(file);
            return getBeansDiscoveryMode(getBeans((XmlFile) file), module);
          }
        }
      }
    }
    return BeanDiscoveryMode.ANNOTATED;
  }

  /**
   * Returns the root Beans element only when the file maps to a valid Beans DOM model, otherwise
   * null.
   */
  @Nullable
  public static Beans getBeans(@Nullable XmlFile file) {
    if (file == null) {
      return null;
    }
    final DomFileElement<Beans> fileElement = DomManager.getDomManager(file.getProject()).getFileElement(file, Beans.class);
    return fileElement != null && fileElement.isValid() ? fileElement.getRootElement() : null;
  }

  /**
   * ALL returns the same set instance unchanged, and NONE returns an immutable empty set. Only
   * ANNOTATED mode builds a new set, keeping beans with a bean-defining annotation or that are EJB
   * beans or JPA entities.
   */
  @NotNull
  public static Set<CdiBeanDescriptor<?>> filterProductionBeanDescriptors(@NotNull Set<CdiBeanDescriptor<?>> allBeans,
                                                                          @NotNull Module module,
                                                                          @NotNull Collection<String> cdiBeansAnnotations) {
    if (allBeans.isEmpty()) {
      return allBeans;
    }

    final BeanDiscoveryMode value = getBeanDiscoveryMode(module);
    if (value == BeanDiscoveryMode.NONE) {
      return Collections.emptySet();
    }
    if (value == BeanDiscoveryMode.ALL) {
      return allBeans;
    }

    final Set<CdiBeanDescriptor<?>> filtered = new HashSet<>();
    for (CdiBeanDescriptor<?> beanDescriptor : allBeans) {
      if (isAnnotatedToBeDiscovered(cdiBeansAnnotations, beanDescriptor)) {
        filtered.add(beanDescriptor);
      }
    }
    return filtered;
  }

  /**
   * True when the identifying element is a member carrying one of the given annotations, or a
   * class that is an EJB bean or a JPA entity. Any other element, including null, gives false.
   */
  public static boolean isAnnotatedToBeDiscovered(@NotNull Collection<String> cdiBeansAnnotations, CdiBeanDescriptor<?> beanDescriptor) {
    final PsiElement identifyingElement = beanDescriptor.getIdentifyingElement();
    if (identifyingElement instanceof PsiMember && AnnotationUtil.findAnnotations(((PsiModifierListOwner) identifyingElement), cdiBeansAnnotations).length > 0) {
      return true;
    }
    if (identifyingElement instanceof PsiClass && (CdiManagedBeanValidationUtils.isEjbBean((PsiClass) identifyingElement) || CdiManagedBeanValidationUtils.isJpaEntity((PsiClass) identifyingElement))) {
      return true;
    }
    return false;
  }

  /**
   * A bean is a jar bean when its file's virtual file sits on the jar file system. An element
   * without a containing file or virtual file counts as production.
   */
  private static boolean isJarDescriptor(CdiBeanDescriptor<?> bean) {
    final PsiFile file = bean.getIdentifyingElement().getContainingFile();
    if (file == null) {
      return false;
    }
    final VirtualFile virtualFile = file.getVirtualFile();
    return (virtualFile != null) && (virtualFile.getFileSystem() instanceof JarFileSystem);
  }

  private static Collection<String> getNonScannedBeanDiscoveryModeAnnos(@NotNull Module module) {
    return Collections.singleton(CdiAnnoConstants.NAMED_ANNOTATION.fqn(module));
  }

  /**
   * Uses the beans.xml picked by getBeansXml. If there is none, the customization default applies.
   */
  @NotNull
  public static BeanDiscoveryMode getBeanDiscoveryMode(@NotNull Module module) {
    final Beans xml = getBeansXml(module);
    return getBeansDiscoveryMode(xml, module);
  }

  /**
   * Order of resolution: an explicit bean-discovery-mode attribute gives its value, or ANNOTATED
   * if the value cannot be parsed. A beans.xml with neither mode nor version gives ALL. A
   * versioned beans.xml without a mode, or no beans.xml at all, gives the customization default,
   * or ALL when there is no customization. Example: <beans version="2.0"> with a customization
   * defaulting to ANNOTATED gives ANNOTATED.
   */
  @NotNull
  public static BeanDiscoveryMode getBeansDiscoveryMode(@Nullable Beans beans, @Nullable Module module) {
    if (beans != null) {
      if (DomUtil.hasXml(beans.getBeanDiscoveryMode())) {
        BeanDiscoveryMode discoveryMode = beans.getBeanDiscoveryMode().getValue();
        if (discoveryMode != null) {
          return discoveryMode;
        } else {
          return BeanDiscoveryMode.ANNOTATED;
        }
      } else if (!DomUtil.hasXml(beans.getVersion())) {
        return BeanDiscoveryMode.ALL;
      }
    }
    final CdiCustomizationProvider cdiCustomizationProvider = CdiCustomizationManager.getCustomization(module);
    if (cdiCustomizationProvider == null) {
      return BeanDiscoveryMode.ALL;
    }
    return cdiCustomizationProvider.getDefaultBeanDiscoveryMode();
  }

  /**
   * Turns every scan/exclude name in the module's beans.xml into an Ant-style regex. Names that
   * fail to compile are silently skipped. If no pattern results, the input collection is returned
   * as is. Otherwise a bean is kept only if its containing class can be found and its qualified
   * name fully matches none of the patterns.
   */
  @NotNull
  public static Collection<CdiBeanDescriptor<?>> filterScanExcludedBeans(@NotNull Collection<CdiBeanDescriptor<?>> allBeans, @NotNull Module module) {
    final Beans beans = getBeansXml(module);
    if (beans != null) {
      final Set<Pattern> patterns = new HashSet<>();
      for (Scan scan : beans.getScans()) {
        for (Exclude exclude : scan.getExcludes()) {
          final String text = exclude.getName().getRawText();
          if (text != null) {
            try {
              final String regexp = FileUtil.convertAntToRegexp(text);
              patterns.add(Pattern.compile(regexp));
            } catch (PatternSyntaxException ignored) {
            }
          }
        }
      }
      if (patterns.size() != 0) {
        final Set<CdiBeanDescriptor<?>> filtered = new HashSet<>();
        for (CdiBeanDescriptor<?> descriptor : allBeans) {
          PsiClass psiClass = getContainingClass(descriptor);
          if (psiClass != null && !isExcludeClass(patterns, psiClass)) {
            filtered.add(descriptor);
          }
        }
        return filtered;
      }
    }
    return allBeans;
  }

  /**
   * Gives the class itself for class-based descriptors and the enclosing class for member-based
   * ones, such as producer methods or fields. Any other element gives null.
   */
  private static PsiClass getContainingClass(CdiBeanDescriptor<?> descriptor) {
    PsiElement identifyingElement = descriptor.getIdentifyingElement();
    if (identifyingElement instanceof PsiClass) {
      return ((PsiClass) identifyingElement);
    } else {
      return identifyingElement instanceof PsiMember ? ((PsiMember) identifyingElement).getContainingClass() : null;
    }
  }

  /**
   * A class without a qualified name, such as an anonymous or local class, is never excluded.
   */
  private static boolean isExcludeClass(Set<Pattern> patterns, PsiClass psiClass) {
    final String qualifiedName = psiClass.getQualifiedName();
    if (qualifiedName != null) {
      for (Pattern pattern : patterns) {
        if (pattern.matcher(qualifiedName).matches()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A class can be injected when it is a managed bean, is not vetoed, and still survives the full
   * filterDescriptors chain as a one-element set with every check on.
   */
  public static boolean canBeInjected(@NotNull PsiClass psiClass, @NotNull Module module) {
    if (!isManagedBean(psiClass)) {
      return false;
    }
    if (isVetoedClass(module, psiClass)) {
      return false;
    }
    final Set<CdiBeanDescriptor<?>> descriptors = Collections.singleton(CdiDescriptorsFactory.createCdiBeanDescriptor(psiClass));
    return filterDescriptors(module, descriptors, true, true, true).size() > 0;
  }

  /**
   * The class must not be a parameterized type, must be concrete, a decorator or custom-annotated
   * as a bean, and must not be a non-static inner class.
   */
  public static boolean isManagedBean(@NotNull PsiClass psiClass) {
    return !CdiManagedBeanValidationUtils.isParameterizedType(psiClass) &&
            (CdiManagedBeanValidationUtils.isConcreteClass(psiClass) || CdiManagedBeanValidationUtils.isDecoratorClass(psiClass) || CdiManagedBeanValidationUtils.isAnnotatedAsCustomBean(psiClass)) &&
            !CdiManagedBeanValidationUtils.isNonStaticInner(psiClass);
  }


  /**
   * Searches the module content scope for Beans models. A single model is returned whatever its
   * file name. With several, the first file named beans.xml outside test sources wins. Failing
   * that, a test-source beans.xml is used only if exactly one exists; otherwise the result is
   * null.
   */
  @Nullable
  private static Beans getBeansXml(@NotNull Module module) {
    final List<DomFileElement<Beans>> models = DomService.getInstance().getFileElements(Beans.class, module.getProject(), module.getModuleContentScope());
    if (models.size() == 1) {
      return models.iterator().next().getRootElement();
    } else {
      Set<DomFileElement<Beans>> beansXmlModelsInTests = new HashSet<>();
      for (final DomFileElement<Beans> model : models) {
        final XmlFile file = model.getFile();
        if ("beans.xml".equals(file.getName())) {
          if (!ProjectRootsUtil.isInTestSource(file)) {
            return model.getRootElement();
          }
          beansXmlModelsInTests.add(model);
        }
      }
      // no main-scope beans.xml found, if beans.xml exists in test scope, that's fine, use it
      return beansXmlModelsInTests.size() == 1 ? beansXmlModelsInTests.iterator().next().getRootElement() : null;
    }
  }


  public static boolean isVetoedClass(@NotNull Module module, @NotNull PsiClass psiClass) {
    if (AnnotationUtil.isAnnotated(psiClass, CdiAnnoConstants.VETOED_ANNOTATION.fqn(module), 1)) {
      return true;
    }
    final JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    for (PsiPackage vetoedPackage : CdiCommonUtils.getVetoedPackages(module)) {
      if (facade.isInPackage(psiClass, vetoedPackage)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns an empty set when the owner belongs to no module. type is passed on to the type lookup
   * unchecked and may be null.
   */
  @NotNull
  public static Collection<CdiBeanDescriptor<?>> getInjectedBeans(@NotNull PsiModifierListOwner owner, PsiType type, boolean checkVetoed, boolean checkDiscoveryMode, boolean checkExcludeFilters) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(owner);
    if (module == null) return Collections.emptySet();
    return filterDescriptors(module, getInjectedBeans(owner, module, type), checkVetoed, checkDiscoveryMode, checkExcludeFilters);
  }

  /**
   * Filter order matters. Unloaded beans go first; defaults and mocks are narrowed before
   * alternatives; vetoed, discovery and exclude checks run last. So if a selected alternative is
   * later vetoed, the result is empty rather than falling back to the non-alternative beans.
   */
  private static Collection<CdiBeanDescriptor<?>> filterDescriptors(Module module, Collection<CdiBeanDescriptor<?>> allBeans, boolean checkVetoed, boolean checkDiscoveryMode, boolean checkExcludeFilters) {
    Collection<CdiBeanDescriptor<?>> filtered = filterUnsatisfiedDescriptors(allBeans);
    filtered = resolveDefaultBeans(filtered);
    filtered = excludeMocks(filtered);
    filtered = chooseAlternatives(filtered, module);
    if (checkVetoed) filtered = filterVetoedBeans(filtered, module);
    if (checkDiscoveryMode) filtered = filterBeanDiscoveryMode(filtered, module);
    if (checkExcludeFilters) filtered = filterScanExcludedBeans(filtered, module);
    return filtered;
  }

  /**
   * The LinkedHashSet keeps the input order for the later steps.
   */
  private static Set<CdiBeanDescriptor<?>> filterUnsatisfiedDescriptors(@NotNull Collection<? extends CdiBeanDescriptor<?>> beans) {
    return new LinkedHashSet<>(ContainerUtil.filter(beans, CdiInjectionUtils::isLoadedInContainer));
  }

  /**
   * For a module with CDI 1.1 or later and no Beans model in its content scope, a bean counts as
   * loaded only when the module has an implicit archive. In every other case, including a null
   * identifying element, it counts as loaded.
   */
  private static boolean isLoadedInContainer(@NotNull CdiBeanDescriptor<?> descriptor) {
    final PsiElement identifyingElement = descriptor.getIdentifyingElement();
    if (identifyingElement != null) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(identifyingElement);
      if (CdiCommonUtils.isCdiInstalled(module, CdiVersion.CDI_1_1)) {
        final List<DomFileElement<Beans>> beansList = DomService.getInstance().getFileElements(Beans.class, module.getProject(), module.getModuleContentScope());
        if (beansList.isEmpty()) {
          // descriptor should be available explicitly
          return CdiCommonUtils.hasImplicitArchive(module);
        }
      }
    }
    return true;
  }

  /**
   * Default beans act only as a fallback. If any non-default bean exists, all defaults are
   * dropped: {D default, A} → {A}, while {D1, D2 both default} stays unchanged.
   */
  private static Collection<CdiBeanDescriptor<?>> resolveDefaultBeans(@NotNull Collection<CdiBeanDescriptor<?>> beans) {
    if (beans.stream().noneMatch(CdiBeanDescriptor::isDefault)) {
      return beans;
    }

    Collection<CdiBeanDescriptor<?>> nonDefaultBeans = beans.stream().filter(it -> !it.isDefault()).collect(Collectors.toSet());

    if (nonDefaultBeans.isEmpty()) {
      return beans;
    }
    return nonDefaultBeans;
  }

  /**
   * Unlike defaults, mocks are dropped even when nothing else remains: {M} → {}.
   */
  private static Collection<CdiBeanDescriptor<?>> excludeMocks(@NotNull Collection<CdiBeanDescriptor<?>> beans) {
    if (beans.stream().noneMatch(CdiBeanDescriptor::isMock)) {
      return beans;
    }
    return beans.stream().filter(it -> !it.isMock()).collect(Collectors.toSet());
  }

  private static Collection<CdiBeanDescriptor<?>> chooseAlternatives(@NotNull Collection<? extends  CdiBeanDescriptor<?>> allBeans,
                                                                     @NotNull Module module) {
    final Set<AbstractCdiBeanDescriptor<?>> alternatives = new HashSet<>();
    final Set<CdiBeanDescriptor<?>> nonAlternatives = new HashSet<>();
    for (CdiBeanDescriptor<?> descriptor : allBeans) {
      if (descriptor instanceof AbstractCdiBeanDescriptor) {
        final PsiMember annotatedItem = ((AbstractCdiBeanDescriptor<?>) descriptor).getAnnotatedItem();
        if (CdiCommonUtils.isAlternativeAnnotated(annotatedItem)) {
          alternatives.add((AbstractCdiBeanDescriptor<?>) descriptor);
          continue;
        }
      }
      nonAlternatives.add(descriptor);
    }
    if (alternatives.size() == 0) {
      return nonAlternatives;
    }

    CdiCustomizationProvider customization = CdiCustomizationManager.getCustomization(module);

    // A missing customization means alternatives must be enabled in beans.xml.
    final boolean alternativesRequireBeansXml = customization == null || customization.isAlternativeRequiresBeansXml();

    if (alternativesRequireBeansXml) {
      // Only alternatives listed in beans.xml count. If none are listed, the alternatives are
      // disabled and the plain beans are used.
      final Collection<CdiBeanDescriptor<?>> result = collectAlternativesRegisteredInXml(module, alternatives);
      if (!result.isEmpty()) {
        return result;
      } else {
        return nonAlternatives;
      }
    } else {
      if (alternatives.size() == 1) {
        return Collections.singleton(alternatives.iterator().next());
      } else {
        // order alternatives by @Priority
        JamService jamService = JamService.getJamService(module.getProject());

        // Sorts by priority, highest first, with a missing @Priority counting as 0. At least two
        // alternatives exist here, so reading index 1 is in range. Example: priorities 10, 10, 5
        // return both 10s; priorities 10, 5 return only the 10.
        List<Pair<? extends AbstractCdiBeanDescriptor<?>,Integer>> prioritizedAlternatives =
                alternatives.stream()
                        .map(alternative -> new Pair<>(alternative, getAlternativePriority(jamService, alternative)))
                        .sorted((c1, c2) -> Integer.compare(c2.getSecond(), c1.getSecond()))
                        .collect(Collectors.toList());



        final int topPriority = prioritizedAlternatives.get(0).getSecond();
        if (Objects.equals(topPriority, prioritizedAlternatives.get(1).getSecond())) {
          return prioritizedAlternatives.stream()
                  .filter((p) -> p.getSecond() == topPriority)
                  .map((p) -> (CdiBeanDescriptor<?>) p.getFirst())
                  .collect(Collectors.toList());
        } else {
          return Collections.singleton(prioritizedAlternatives.get(0).getFirst());
        }
      }
    }
  }

  /**
   * Reads the priority value through the Priority JAM element of the annotated item, using 0 when
   * that element is absent.
   */
  private static int getAlternativePriority(JamService jamService, AbstractCdiBeanDescriptor<?> alternative) {
    PsiMember item = alternative.getAnnotatedItem();
    Priority priority = jamService.getJamElement(Priority.JAM_KEY, item);
    if (priority == null)
      return 0;
    else
      return priority.getPriority();
  }

  /**
   * Class entries in each alternatives section are matched against the qualified name of the
   * bean's class: the annotated class for class descriptors, otherwise the member's containing
   * class. Extension beans and blank entries are skipped. Stereotype entries keep a bean whose
   * annotated item carries that annotation. The result is an empty list when there is no beans.xml
   * or nothing matched.
   */
  private static Collection<CdiBeanDescriptor<?>> collectAlternativesRegisteredInXml(@NotNull Module module, @NotNull Collection<AbstractCdiBeanDescriptor<?>> alternatives) {
    final Beans beans = getBeansXml(module);
    if (beans != null) {
      final Set<CdiBeanDescriptor<?>> result = new HashSet<>();
      for (final Alternatives definedAlternatives : beans.getAlternativeses()) {
        for (AlternativeClass alternativeClass : definedAlternatives.getClasses()) {
          final String alternativeClassFQN = alternativeClass.getStringValue();
          if (!StringUtil.isEmptyOrSpaces(alternativeClassFQN)) {
            for (CdiBeanDescriptor<?> beanDescriptor : alternatives) {
              if (beanDescriptor instanceof CdiExtensionBeanDescriptor) {
                continue;
              }
              PsiClass psiClass = beanDescriptor instanceof CdiBeanPsiClassDescriptor ? ((CdiBeanPsiClassDescriptor) beanDescriptor).getAnnotatedItem() : ((AbstractCdiBeanDescriptor<?>) beanDescriptor).getAnnotatedItem().getContainingClass();
              if (psiClass != null && alternativeClassFQN.equals(psiClass.getQualifiedName())) {
                result.add(beanDescriptor);
              }
            }
          }
        }
        // alternative stereotypes can be enabled (meta-annotated with @Alternative annotation)
        // or may be specified in beans.xml
        for (StereotypeClass stereotypeClass : definedAlternatives.getStereotypes()) {
          String stereotypeClassValue = stereotypeClass.getStringValue();
          if (stereotypeClassValue != null) {
            for (AbstractCdiBeanDescriptor<?> beanDescriptor : alternatives) {
              final PsiMember psiMember = beanDescriptor.getAnnotatedItem();
              if (AnnotationUtil.isAnnotated(psiMember, stereotypeClassValue, 0)) {
                result.add(beanDescriptor);
              }
            }
          }
        }
      }
      if (result.size() > 0) {
        return result;
      }
    }
    return Collections.emptyList();
  }

  /**
   * Resolves candidates by type through CdiManager. When the injecting member is in test sources,
   * all candidates are kept. Otherwise beans defined in test sources are removed, so production
   * injection points never see test beans.
   */
  public static Set<CdiBeanDescriptor<?>> getInjectedBeans(@NotNull PsiModifierListOwner psiMember, @NotNull Module module, PsiType type) {
    Set<CdiBeanDescriptor<?>> descriptors = CdiManager.resolveBeanByType(psiMember, module, type);
    return isInTestSources(psiMember) ? descriptors : filterNonTestsDescriptors(descriptors);
  }

  @NotNull
  private static Set<CdiBeanDescriptor<?>> filterNonTestsDescriptors(@NotNull Collection<CdiBeanDescriptor<?>> injectedBeans) {
    return injectedBeans.stream().filter(descriptor -> (!isInTestSources(descriptor.getIdentifyingElement()))).collect(Collectors.toSet());
  }

  /**
   * Applies the platform's test-sources filter to the virtual file of the element's containing
   * file.
   */
  private static boolean isInTestSources(@NotNull PsiElement psiElement) {
    VirtualFile file = psiElement.getContainingFile().getVirtualFile();
    return TestSourcesFilter.isTestSources(file, psiElement.getProject());
  }

  /**
   * Implicit producers count only when the module's customization enables them. A method then
   * qualifies if any of CdiManager's implicit produces annotations is on it.
   */
  public static boolean isImplicitProducerMethod(final PsiMethod psiMethod) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(psiMethod);
    final CdiCustomizationProvider cdiCustomizationProvider = CdiCustomizationManager.getCustomization(module);
    if (cdiCustomizationProvider != null && cdiCustomizationProvider.isImplicitProducesEnabled()) {
      return CdiManager.IMPLICIT_PRODUCES_ANNOTATIONS.stream().anyMatch(anno -> anno.isAnnotated(psiMethod, 0));
    }
    return false;
  }

  /**
   * Only the explicit Produces annotation is checked here; isImplicitProducerMethod is not
   * consulted.
   */
  public static boolean isProducer(final PsiModifierListOwner psiModifierListOwner) {
      if (CdiAnnoConstants.PRODUCES_ANNOTATION.isAnnotated(psiModifierListOwner, 1)) {
          return true;
      }
    return false;
  }
}
