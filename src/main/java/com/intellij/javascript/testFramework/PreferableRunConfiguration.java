package com.intellij.javascript.testFramework;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A test run configuration that can claim a source element over another configuration made for the same element.
 */
public interface PreferableRunConfiguration {
  /**
   * Whether this configuration, rather than otherRc, should be used for sourceElement.
   */
  boolean isPreferredOver(@NotNull RunConfiguration otherRc, @NotNull PsiElement sourceElement);
}
