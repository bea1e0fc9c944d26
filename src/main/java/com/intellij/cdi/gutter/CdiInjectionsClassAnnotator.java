/*
 * Adds CDI gutter markers to Java name identifiers in two directions. On injection points (fields
 * and parameters) the marker leads to the beans that can be injected there. On bean sources
 * (injectable classes, producer fields and methods, and `addBean` calls) the marker leads to the
 * injection points that would receive them. `collectNavigationMarkers` dispatches on the
 * identifier's parent. The injected side goes through `getInjectionPoint` and lazily computed
 * targets, while the outjected side goes through `addOutjectedGutter`, which filters the module's
 * injection points by type, qualifiers, default-bean overriding and `java.lang.Object`. Two static
 * renderers shared by every marker format the popup rows.
 */
package com.intellij.cdi.gutter;

import com.intellij.cdi.beans.CdiBeanDescriptor;
import com.intellij.cdi.beans.CdiCustomizationManager;
import com.intellij.cdi.beans.CdiExtensionBeanDescriptor;
import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.cdi.constants.CdiClassesConstants;
import com.intellij.cdi.manager.CdiManager;
import com.intellij.cdi.resources.CdiBundle;
import com.intellij.cdi.utils.CdiCommonUtils;
import com.intellij.cdi.utils.CdiInjectionUtils;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.presentation.java.SymbolPresentationUtil;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import icons.JavaUltimateIcons;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CdiInjectionsClassAnnotator extends CdiBaseLineMarkerProvider {
  /**
   * One renderer instance is shared by every injected-beans popup built by this provider; the next
   * field plays the same role for injection-point popups.
   */
  private static final InjectedBeansCellRenderer myInjectedBeansRenderer = new InjectedBeansCellRenderer();
  private static final CdiInjectionPointOwnerCellRenderer myInjectionPointsRenderer = new CdiInjectionPointOwnerCellRenderer();

  @Override
  protected void collectNavigationMarkers(
    @NotNull PsiElement psiElement,
    @NotNull Module module,
    @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result
  ) {
    // Only identifier tokens are examined, so each marker anchors on a declaration's name rather
    // than on the whole declaration.
    if (psiElement instanceof PsiIdentifier) {
      PsiElement parent = psiElement.getParent();
      // Parameters only get the injected-beans marker; they are never checked as producers.
      if (parent instanceof PsiParameter) {
        addInjectedGutterIconIfNeeded(result, module, parent);
      }
      else if (parent instanceof PsiField) {
        // A field may be both an injection point and a producer, so it can receive two markers.
        annotatePsiField(module, result, (PsiField)parent);

      }
      else if (parent instanceof PsiMethod) {
        annotatePsiMethod(result, module, (PsiMethod)parent);

      }
      else if (parent instanceof PsiClass) {
        annotatePsiClass(module, result, (PsiClass)parent);

      }
      else if (parent instanceof PsiReferenceExpression && ("addBean".equals(((PsiReferenceExpression)parent).getReferenceName()))) {
        PsiMethodCallExpression methodCallExpression = (PsiMethodCallExpression)PsiTreeUtil
          .getParentOfType(parent, PsiMethodCallExpression.class);
        if (methodCallExpression != null && isAddBeanExpression(methodCallExpression)) {
          annotateAddBeanExpression(methodCallExpression, module, result);

        }
      }
    }
  }

  private static void annotateAddBeanExpression(
    @NotNull PsiMethodCallExpression methodCallExpression,
    @NotNull Module module,
    @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result
  ) {
    // The bean type comes from the extension descriptor built from the call; if it cannot be
    // determined, no marker is added.
    PsiType psiType = CdiExtensionBeanDescriptor.create(methodCallExpression).getType();
    if (psiType != null) {
      // The marker is placed on the `addBean` name token, falling back to the whole call when the
      // method expression has no name element.
      PsiElement referenceNameElement = methodCallExpression.getMethodExpression().getReferenceNameElement();
      addOutjectedGutter(result, module, referenceNameElement == null ? methodCallExpression : referenceNameElement, psiType);
    }
  }

  private static void annotatePsiClass(@NotNull Module module, @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result, PsiClass psiClass) {
    // Only classes that `canBeInjected` accepts for this module get a marker; the class type is
    // then built from the declaration itself.
    if (CdiInjectionUtils.canBeInjected(psiClass, module)) {
      PsiClassType psiClassType = JavaPsiFacade.getInstance(module.getProject()).getElementFactory().createType(psiClass);
      addOutjectedGutter(result, module, psiClass, psiClassType);
    }
  }

  private static void annotatePsiMethod(@NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result, @NotNull Module module, PsiMethod psiMethod) {
    // Both explicit and implicit producer methods are covered; a null return type is tolerated
    // because `addOutjectedGutter` ignores it.
    if (CdiInjectionUtils.isProducer(psiMethod) || CdiInjectionUtils.isImplicitProducerMethod(psiMethod)) {
      addOutjectedGutter(result, module, psiMethod, psiMethod.getReturnType());
    }
  }

  private static void annotatePsiField(@NotNull Module module, @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result, @NotNull PsiField psiField) {
    // The injection-point check runs regardless of whether the field is also a producer.
    addInjectedGutterIconIfNeeded(result, module, psiField);
    if (CdiInjectionUtils.isProducer(psiField)) {
      addOutjectedGutter(result, module, psiField, psiField.getType());
    }
  }

  private static void addInjectedGutterIconIfNeeded(
    @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result,
    @NotNull Module module,
    PsiElement parent
  ) {
    InjectionPointDescriptor ip = getInjectionPoint(parent, module);
    if (ip != null) {
      addInjectedGutterIcon(result, ip);
    }
  }

  @Nullable
  private static InjectionPointDescriptor getInjectionPoint(@NotNull PsiElement psiElement, @NotNull Module module) {
    // The descriptor is found by scanning the injection points of the enclosing class, so an
    // element outside any class, or in a class without CDI annotations, yields null; the first
    // owner equal to the element wins.
    final PsiClass psiClass = PsiTreeUtil.getParentOfType(psiElement, PsiClass.class);
    if (psiClass != null && CdiCommonUtils.isClassContainsCdiAnnotations(psiClass, module)) {
      for (InjectionPointDescriptor ip : CdiInjectionUtils.getInjectionPoints(psiClass)) {
        if (ip.getOwner().equals(psiElement)) {
          return ip;
        }
      }
    }
    return null;
  }


  public static boolean isAddBeanExpression(@NotNull PsiMethodCallExpression methodCallExpression) {
    PsiReferenceExpression methodExpression = methodCallExpression.getMethodExpression();
    final String referenceName = methodExpression.getReferenceName();
    // The call is resolved only after the name matches, avoiding resolution of unrelated calls.
    if ("addBean".equals(referenceName)) {
      final PsiElement element = methodExpression.resolve();
      if (element instanceof PsiMethod) {
        final PsiClass containingClass = ((PsiMethod)element).getContainingClass();
        // The call counts only if the resolved method is declared in the AfterBeanDiscovery type
        // or a subtype; the constant's qualified name is computed relative to the resolved
        // element.
        return containingClass != null && InheritanceUtil
          .isInheritor(containingClass, CdiClassesConstants.AFTER_BEAN_DISCOVERY.fqn(element));
      }
    }
    return false;
  }

  private static void addOutjectedGutter(@NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result, @NotNull Module module, @Nullable PsiElement psiMember, @Nullable PsiType type) {
    // Returns silently for a missing anchor or type, such as a method with no return type.
    if (psiMember == null || type == null) return;

    // All injection points of the module are gathered and then narrowed to those matching the bean
    // type.
    Set<InjectionPointDescriptor> outjectedPoints = CdiInjectionUtils.getInjectionPoints(type, CdiInjectionUtils.getInjectionPoints(module));

    if (outjectedPoints.size() > 0) {
        // Qualifiers are read only from modifier-list owners; an `addBean` call expression gets an
        // empty qualifier array, so matching then depends on how `hasAnnotated` treats no
        // qualifiers.
        PsiAnnotation[] bindingAnnotations = psiMember instanceof PsiModifierListOwner ? CdiCommonUtils.getQualifierAnnotations((PsiModifierListOwner)psiMember)
                                                                                       : PsiAnnotation.EMPTY_ARRAY;

        // A default bean that another bean overrides gets no marker at all, even if some points
        // match.
        if (isDefaultOverriddenBean(module, psiMember, outjectedPoints, bindingAnnotations)) return;

        Set<InjectionPointDescriptor> boundOutjectedPoints = new HashSet<>();
        for (InjectionPointDescriptor point : outjectedPoints) {
            PsiType pointType = point.getType();

            // Points whose type resolves to `java.lang.Object` are dropped even though they passed
            // the type filter.
            if (isJavaLangObject(pointType)) continue;

            // A point is kept only when its owner carries the member's qualifier annotations, as
            // judged by `CdiManager.hasAnnotated`.
            if (CdiManager.hasAnnotated(point.getOwner(), bindingAnnotations)) {
                boundOutjectedPoints.add(point);
        }
      }

      if (boundOutjectedPoints.size() > 0) {
        addOutjectedGutterIcon(result, boundOutjectedPoints, psiMember);
      }
    }
  }

  private static boolean isDefaultOverriddenBean(@NotNull Module module, @NotNull PsiElement psiMember, Set<InjectionPointDescriptor> outjectedPoints, PsiAnnotation[] bindingAnnotations) {
    // Applies only to members carrying the default-bean annotation; any other member is never
    // treated as overridden.
    if (psiMember instanceof PsiModifierListOwner && CdiCustomizationManager.hasDefaultBeanAnnotation((PsiModifierListOwner)psiMember)) {
      // Point types that are not class types, or that do not resolve, map to null and are
      // discarded, so the set holds distinct resolved classes.
      final Set<PsiClass> injectingTypes = ContainerUtil.map2SetNotNull(outjectedPoints, point -> {
        final PsiType pType = point.getType();
        return pType instanceof PsiClassType ? ((PsiClassType)pType).resolve() : null;
      });

      // The override check runs only when all points resolve to one class. For example, points
      // typed `Foo` and `Foo<String>` both give `Foo` (size 1), while points typed `Foo` and `Bar`
      // give size 2, and the bean is not considered overridden.
      if (injectingTypes.size() == 1){
        final PsiClass injectionClass = injectingTypes.iterator().next();
        final Set<CdiBeanDescriptor<?>> descriptors = CdiManager.resolveBeanByClass(module, injectionClass, bindingAnnotations);
        // If any bean of that class with the same qualifiers is non-default, the default member is
        // replaced and the marker is suppressed.
        if (descriptors.stream().anyMatch(it -> !it.isDefault())) {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isJavaLangObject(PsiType pointType) {
    if (pointType instanceof PsiClassType) {
      // Unresolvable class types return false, so they are not skipped as `Object`.
      final PsiClass resolve = ((PsiClassType)pointType).resolve();
      return (resolve != null && "java.lang.Object".equals(resolve.getQualifiedName()));
    }
    return false;
  }

  private static void addInjectedGutterIcon(@NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result, @NotNull InjectionPointDescriptor ip) {
    // Injected beans are computed eagerly here so emptiness can be checked; only the mapping to
    // navigation targets is deferred.
    addInjectedGutterIcon(result, CdiInjectionUtils.getInjectedBeans(ip), ip.getOwner());
  }

  private static void addInjectedGutterIcon(Collection<? super RelatedItemLineMarkerInfo<?>> result, Collection<CdiBeanDescriptor<?>> beanDescriptors, PsiModifierListOwner owner) {
    // Null or empty bean collections produce no marker.
    if (beanDescriptors != null && beanDescriptors.size() > 0) {
      addInjectedBeanGutterIcon(result, owner, getTargets(beanDescriptors));
    }
  }

  @NotNull
  private static NotNullLazyValue<Collection<? extends PsiElement>> getTargets(Collection<CdiBeanDescriptor<?>> beanDescriptors) {
    // Mapping each bean to its identifying element runs only when the targets are first requested,
    // and beans without an identifying element are dropped.
    final NotNullLazyValue<Collection<? extends PsiElement>> value =
      NotNullLazyValue.lazy(() -> ContainerUtil.mapNotNull(beanDescriptors, CdiBeanDescriptor::getIdentifyingElement));
    return value;
  }

  private static void addOutjectedGutterIcon(Collection<? super RelatedItemLineMarkerInfo<?>> result, Set<InjectionPointDescriptor> ips, @NotNull PsiElement member) {
    // The owners of the matching injection points (fields, parameters and so on) become the
    // navigation targets.
    List<PsiModifierListOwner> members = ContainerUtil.map(ips, InjectionPointDescriptor::getOwner);
    NavigationGutterIconBuilder<PsiElement> builder =
      new CdiGutterIconBuilder<>(
        JavaUltimateIcons.Cdi.Gutter.ShowAutowiredCandidates)
        .setPresentationProvider(el -> CdiBundle.message("gutter.navigate.to.injection.point.action"))
        .setTargets(members)
        .setPopupTitle(CdiBundle.message("gutter.choose.injected.point"))
        .setCellRenderer(myInjectionPointsRenderer)
        .setTooltipText(CdiBundle.message("gutter.navigate.to.injection.point.tooltip"));
    // The marker anchors on the member's name identifier when it has one, otherwise on the member
    // itself, as with an `addBean` call.
    PsiElement element = member instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)member).getNameIdentifier() : member;

    // The cast is needed because the builder is held through its base type, although the object
    // was created as `CdiGutterIconBuilder`.
    result.add(((CdiGutterIconBuilder<PsiElement>)builder).createCdiGroupRelatedLineMarkerInfo(element == null ? member : element));
  }

  private static void addInjectedBeanGutterIcon(Collection<? super RelatedItemLineMarkerInfo<?>> result, PsiModifierListOwner psiIdentifier,
                                                NotNullLazyValue<Collection<? extends PsiElement>> targets) {
    NavigationGutterIconBuilder<PsiElement> builder =
      new CdiGutterIconBuilder<>(
        JavaUltimateIcons.Cdi.Gutter.ShowAutowiredDependencies)
        .setPresentationProvider(el -> CdiBundle.message("gutter.navigate.method.injections.action"))
        .setTargets(targets)
        .setPopupTitle(CdiBundle.message("gutter.choose.bean"))
        .setTooltipText(CdiBundle.message("gutter.navigate.method.injections.tooltip"))
        .setCellRenderer(myInjectedBeansRenderer);

    // Unlike the outjected marker, there is no fallback here: an owner without a name identifier
    // gets no marker.
    PsiElement identifier = getIdentifyingElement(psiIdentifier);
    if (identifier != null) {
      result.add(((CdiGutterIconBuilder<PsiElement>)builder).createCdiGroupRelatedLineMarkerInfo(identifier));
    }
  }

  private static PsiElement getIdentifyingElement(@NotNull PsiModifierListOwner psiIdentifier) {
    // Returns null for owners that are not `PsiNameIdentifierOwner`, which makes the caller skip
    // the marker.
    return psiIdentifier instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)psiIdentifier).getNameIdentifier() : null;
  }

  @Nullable
  public String getName() {
    return CdiBundle.message("gutter.injection.points");
  }

  public String getId() {
    // A fixed identifier string, independent of the localized name returned by `getName`.
    return "CdiInjectionsClassAnnotator";
  }

  @Nullable
  public Icon getIcon() {
    return JavaUltimateIcons.Cdi.Bean;
  }

  /**
   * Bean targets may be method call expressions, which get their own text, container and
   * method-reference icon; all other elements use the default rendering.
   */
  private static class InjectedBeansCellRenderer extends DefaultPsiElementCellRenderer {
    @Override
    public String getElementText(PsiElement element) {
      if (element instanceof PsiMethodCallExpression) {
        return PsiMethodCallExpressionCellRenderer.elementText((PsiMethodCallExpression)element);
      }
      return super.getElementText(element);
    }

    @Override
    @Nullable
    public String getContainerText(PsiElement element, String name) {
      if (element instanceof PsiMethodCallExpression) {
        return PsiMethodCallExpressionCellRenderer.containerText((PsiMethodCallExpression)element);
      }
      return super.getContainerText(element, name);

    }

    @Override
    protected Icon getIcon(PsiElement element) {
      if (element instanceof PsiMethodCallExpression) {
        return AllIcons.Nodes.MethodReference;
      }
      return super.getIcon(element);
    }
  }

  /**
   * Renders injection-point owners in the popup of the outjected marker.
   */
  public static class CdiInjectionPointOwnerCellRenderer extends DefaultPsiElementCellRenderer {
    public CdiInjectionPointOwnerCellRenderer() {
    }

    @Override
    public String getContainerText(PsiElement element, String name) {
      return containerText(element);
    }

    @Nullable
    public static String containerText(@NotNull PsiElement element) {
      // A parameter's container is shown as its declaring method in parentheses, built from the
      // class and method presentable texts joined by a dot.
      if (element instanceof PsiParameter) {
        PsiMethod psiMethod = PsiTreeUtil.getParentOfType(element, PsiMethod.class);
        if (psiMethod != null) {
          String sb = getMethodText(psiMethod);
          if (sb != null) {
            return "(" + sb + ")";
          }
        }
      }
      // Used for non-parameters, and also when the parameter's method or that method's containing
      // class cannot be found.
      return SymbolPresentationUtil.getSymbolContainerText(element);
    }

    @Nullable
    private static String getMethodText(@NotNull PsiMethod psiMethod) {
      PsiClass containingClass = psiMethod.getContainingClass();
      StringBuilder sb = new StringBuilder();
      // Without a containing class, null is returned so the caller falls back to the default
      // container text.
      if (containingClass != null) {
        sb.append(SymbolPresentationUtil.getSymbolPresentableText(containingClass))
          .append(".");
        sb.append(SymbolPresentationUtil.getSymbolPresentableText(psiMethod));
        return sb.toString();
      }
      return null;
    }

    protected int getIconFlags() {
      return 1;
    }
  }

}
