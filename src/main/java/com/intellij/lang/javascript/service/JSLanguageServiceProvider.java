/*
 * Extension point through which plugins contribute JavaScript language services.
 * getLanguageServices merges the getAllServices lists of every registered provider, and getService
 * picks the service for a single file.
 */
package com.intellij.lang.javascript.service;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Experimental
public interface JSLanguageServiceProvider {
  ExtensionPointName<JSLanguageServiceProvider> EP =
    ExtensionPointName.create("JavaScript.languageServiceProvider");

  static @NotNull List<JSLanguageServiceProvider> getProviders(@Nullable Project project) {
    // Yields an empty list when the extension point is not registered.
    return EP.getExtensionsIfPointIsRegistered(project);
  }

  static @NotNull List<JSLanguageService> getLanguageServices(@Nullable Project project) {
    List<JSLanguageServiceProvider> providers = getProviders(project);
    // With no providers, a shared empty list is returned instead of allocating one.
    if (providers.size() == 0) return ContainerUtil.emptyList();
    List<JSLanguageService> result = new ArrayList<>();
    for (JSLanguageServiceProvider provider : providers) {
      result.addAll(provider.getAllServices());
    }
    return result;
  }

  boolean isHighlightingCandidate(@NotNull VirtualFile virtualFile);

  /**
   * Providers that do not override this contribute no services to getLanguageServices.
   */
  default @NotNull List<JSLanguageService> getAllServices() {
    return Collections.emptyList();
  }

  /**
   * The default returns null, meaning this provider has no service for the file.
   */
  default @Nullable JSLanguageService getService(@NotNull VirtualFile file) {
    return null;
  }
}
