package com.intellij.spring.security.references;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.spring.security.references.extensions.SpringSecurityRolesProvider;

import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * A reference from a string to a Spring Security role name. A role has no declaration of its own: it is known when a
 * roles provider finds it written in the module, and then the reference resolves to the string itself.
 */
public class SpringSecurityRolePsiReference extends PsiReferenceBase<PsiElement> {
  private final String myRoleName;
  private final Module myModule;

  public SpringSecurityRolePsiReference(@NotNull PsiElement element, @NotNull String roleName, @NotNull Module module, boolean soft) {
    super(element, soft);
    myRoleName = roleName;
    myModule = module;
  }

  public @NotNull String getRoleName() {
    return myRoleName;
  }

  @Override
  public PsiElement resolve() {
    // A known role resolves to the reference's own element, since roles have no declaration. An
    // unknown role stays unresolved.
    return getRoles(myModule).contains(myRoleName) ? getElement() : null;
  }

  @Override
  public Object @NotNull [] getVariants() {
    return getRoles(myModule).toArray();
  }

  /** The roles that the providers available in the module's project find in the module. */
  public static @NotNull Set<String> getRoles(@NotNull Module module) {
    // A TreeSet, so roles found by several providers appear once, in sorted order, in the
    // variants.
    Set<String> roles = new TreeSet<>();
    for (SpringSecurityRolesProvider provider : SpringSecurityRolesProvider.EP_NAME.getExtensionList()) {
      // Providers not available for the project add nothing.
      if (provider.isAvailable(module.getProject())) roles.addAll(provider.getRoles(module));
    }
    return roles;
  }
}
