/*
 * Describes one URL route declared through Spring functional routing as a UrlMappingElement. The
 * constructor parses the URL once into a UrlPath and keeps smart pointers to the element that
 * declares the route and, optionally, to the bean method that builds the router. Navigation,
 * documentation, the POM target and bean membership are all resolved through those pointers at
 * call time. Equality and hashing combine the parsed path with whatever the definition pointer
 * resolves to when they are called.
 */
package com.intellij.spring.mvc.functional;

import com.intellij.microservices.MicroservicesBundle;
import com.intellij.microservices.url.UrlPath;
import com.intellij.microservices.utils.PomTargetUtils;
import com.intellij.pom.PomNamedTarget;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.spring.SpringApiIcons;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.mvc.jam.RequestMethod;
import com.intellij.spring.mvc.mapping.UrlMappingElement;
import com.intellij.spring.mvc.model.jam.SpringMvcUrlPathSpecification;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

public class SpringFunctionalRoutingUrlMapping implements UrlMappingElement {
  private final UrlPath myUrlPath;
  /**
   * Points at the element where the route is declared; when it resolves to null,
   * getNavigationTarget, getPomTarget and getDocumentationPsiElement all return null.
   */
  private final SmartPsiElementPointer<PsiElement> myDefinition;
  /**
   * Set only when the router bean method is known; when it is null, isDefinedInBean instead uses
   * the UAST method that encloses the definition.
   */
  @Nullable
  private final SmartPsiElementPointer<PsiElement> myRoutingBeanDefinition;
  /**
   * Stored as passed in and returned by getMethod, so callers share this array.
   */
  private final RequestMethod[] myMethods;

  @Override
  public String getPresentation() {
    return myUrlPath.getPresentation(UrlPath.FULL_PATH_VARIABLE_PRESENTATION);
  }

  @Override
  public RequestMethod[] getMethod() {
    return myMethods;
  }

  public SpringFunctionalRoutingUrlMapping(@NotNull String url,
                                           @NotNull PsiElement definitionPsi,
                                           @Nullable PsiMethod routingBeanDefinition,
                                           RequestMethod[] methods) {
    // Parsed once here; getPresentation, getURL, equals and hashCode all work from this UrlPath
    // rather than from the raw string.
    myUrlPath = SpringMvcUrlPathSpecification.INSTANCE.parsePath(url);
    myDefinition = SmartPointerManager.createPointer(definitionPsi);
    myRoutingBeanDefinition = (routingBeanDefinition != null) ? SmartPointerManager.createPointer(routingBeanDefinition) : null;
    myMethods = methods;
  }

  @Override
  @Deprecated
  public String getURL() {
    return myUrlPath.getPresentation(UrlPath.FULL_PATH_VARIABLE_PRESENTATION);
  }

  @Override
  @NotNull
  public UrlPath getUrlPath() {
    return myUrlPath;
  }

  @Override
  public String toString() {
    return "SpringFunctionalRoutingUrlMapping(" + getURL() + ")";
  }

  @Nullable
  @Override
  public PomNamedTarget getPomTarget() {
    PsiElement navigationTarget = getNavigationTarget();
    if (navigationTarget == null) return null;
    // The target is built on the definition element and named with the full path presentation, so
    // it can be renamed as a URL path segment.
    return PomTargetUtils.toPomRenameableTarget(navigationTarget, getPresentation(), SpringApiIcons.RequestMapping,
                                                MicroservicesBundle.message("microservices.url.path.segment"));
  }

  @Override
  public PsiElement getNavigationTarget() {
    return myDefinition.getElement();
  }

  @Nullable
  @Override
  public PsiElement getDocumentationPsiElement() {
    PsiElement definitionElement = myDefinition.getElement();
    if (definitionElement == null) return null;
    // Documentation is taken from the method that encloses the definition, not from the definition
    // expression itself.
    UMethod uMethod = UastUtils.findContaining(definitionElement, UMethod.class);
    if (uMethod == null) return null;
    return uMethod.getSourcePsi();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SpringFunctionalRoutingUrlMapping)) return false;

    SpringFunctionalRoutingUrlMapping mapping = (SpringFunctionalRoutingUrlMapping)o;

    if (!Objects.equals(myUrlPath, mapping.myUrlPath)) return false;
    // Equality uses only the path and the definition, so two mappings that differ only in HTTP
    // methods are equal.
    if (getNavigationTarget() != null ? !getNavigationTarget().equals(mapping.getNavigationTarget()) : mapping.getNavigationTarget() != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = myUrlPath.hashCode();
    // Combines the same two values that equals compares, so equal mappings get equal hashes; a
    // null target contributes 0.
    result = 31 * result + (getNavigationTarget() != null ? getNavigationTarget().hashCode() : 0);
    return result;
  }

  @Override
  public boolean isDefinedInBean(SpringBeanPointer<? extends CommonSpringBean> controllerSpringBeanPointer) {
    // A functional route can belong only to a bean identified by a factory method; any other kind
    // of bean gives false.
    PsiElement springBeanPsiElementScope = controllerSpringBeanPointer.getSpringBean().getIdentifyingPsiElement();
    if (!(springBeanPsiElementScope instanceof PsiMethod)) return false;
    if (myRoutingBeanDefinition != null) {
      // When the router method is known, the bean matches only if its identifying method is
      // equivalent to that method.
      return springBeanPsiElementScope.getManager()
        .areElementsEquivalent(springBeanPsiElementScope, myRoutingBeanDefinition.getElement());
    }

    PsiElement definition = getNavigationTarget();
    if (definition == null) return false;
    // Without a known router method, the owning bean method is the nearest UAST method around the
    // definition.
    UMethod parentOfType = UastContextKt.getUastParentOfType(definition, UMethod.class);
    return parentOfType != null &&
           definition.getManager().areElementsEquivalent(springBeanPsiElementScope, parentOfType.getPsi());
  }
}
