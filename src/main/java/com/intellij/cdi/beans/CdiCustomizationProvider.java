package com.intellij.cdi.beans;

import com.intellij.cdi.model.xml.BeanDiscoveryMode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * How a framework built on CDI bends its rules in the modules it is used in: its own bean, alternative, default-bean
 * and mock annotations, qualifiers that map to another annotation, and switches for implicit producers and
 * constructor injection. The defaults are those of plain CDI.
 */
public abstract class CdiCustomizationProvider {
  /**
   * Providers are tried in the order of this extension point.
   */
  public static final ExtensionPointName<CdiCustomizationProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.javaee.cdi.customizationProvider");

  /**
   * Only the first provider that passes this check for a module answers for it. The check runs
   * again on every lookup, since nothing is cached.
   */
  public abstract boolean isApplicable(@NotNull Module module);

  /** Methods annotated only with a scope or singleton annotation are producers. */
  public boolean isImplicitProducesEnabled() {
    return false;
  }

  /** A member with a qualifier annotation but no inject annotation is injected. */
  public boolean isInjectByQualifierEnabled() {
    return false;
  }

  /** The only constructor of a bean is injected without an inject annotation. */
  public boolean isImplicitInjectionToConstructorEnabled() {
    return false;
  }

  /** An alternative is enabled only by beans.xml; when false, priorities choose between alternatives. */
  public boolean isAlternativeRequiresBeansXml() {
    // True keeps the plain CDI rule that beans.xml enables alternatives.
    return true;
  }

  /** The discovery mode where beans.xml does not give one. */
  public @NotNull BeanDiscoveryMode getDefaultBeanDiscoveryMode() {
    // With ALL, every class is a bean candidate.
    return BeanDiscoveryMode.ALL;
  }

  public @NotNull List<String> getCustomBeanAnnotations() {
    return List.of();
  }

  public @NotNull List<String> getCustomAlternativeAnnotations() {
    return List.of();
  }

  public @NotNull List<String> getDefaultBeanAnnotations() {
    return List.of();
  }

  public @NotNull List<String> getMockAnnotations() {
    return List.of();
  }

  /** Qualifiers whose beans carry another annotation: the qualifier's name to that annotation's. */
  public @NotNull Map<String, String> getQualifierBeanAnnotations() {
    // Keys are qualifier names. The manager searches all providers for a key, and the first match
    // wins.
    return Map.of();
  }
}
