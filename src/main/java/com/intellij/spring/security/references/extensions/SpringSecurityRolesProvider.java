package com.intellij.spring.security.references.extensions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.uast.UExpressionPattern;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;

/**
 * A place in code where Spring Security role names are written: the pattern of the string expressions that name a
 * role, and the roles written there in a module.
 */
public interface SpringSecurityRolesProvider {
  /**
   * Implementations are found under this extension point name, which must match the name they are
   * registered with.
   */
  ExtensionPointName<SpringSecurityRolesProvider> EP_NAME = ExtensionPointName.create("com.intellij.spring.security.rolesProvider");

  @NotNull
  UExpressionPattern<UExpression, ?> getUastPattern();

  /** Whether the project has the library this place belongs to. */
  boolean isAvailable(@NotNull Project project);

  /**
   * Never null; the set is empty when no roles are written.
   */
  @NotNull
  Set<String> getRoles(@NotNull Module module);
}
