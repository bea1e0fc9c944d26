/*
 * Builds searches that match package names by a prefix, using NamePrefixSearchQuery.
 */
package com.intellij.javascript.nodejs.npm.registry;

import org.jetbrains.annotations.NotNull;

/**
 * Search through the npmjs.com registry views.
 */
final class NpmjsComSearchService {
  private NpmjsComSearchService() {
  }

  static @NotNull NpmRegistryService.SearchQuery createSearchQuery(@NotNull String prefix) {
    // Each call returns a new query for the given prefix.
    return new NamePrefixSearchQuery(prefix);
  }
}
