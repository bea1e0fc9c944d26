// Stand-in for the IDE platform's CompositeDocumentationProvider: only what this project calls.
package com.intellij.lang.documentation;

import java.util.List;

/**
 * Answers every query with the interface defaults here, whereas the platform's composite asks each
 * wrapped provider in turn.
 */
public class CompositeDocumentationProvider implements DocumentationProvider {
  private final List<DocumentationProvider> myProviders;

  private CompositeDocumentationProvider(List<DocumentationProvider> providers) {
    myProviders = List.copyOf(providers);
  }

  public static DocumentationProvider wrapProviders(List<DocumentationProvider> providers) {
    return providers.size() == 1 ? providers.get(0) : new CompositeDocumentationProvider(providers);
  }

  public List<DocumentationProvider> getProviders() {
    return myProviders;
  }

  /** Whether the provider gives documentation URLs for the element. */
  public static boolean hasUrlsFor(DocumentationProvider provider, com.intellij.psi.PsiElement element, com.intellij.psi.PsiElement originalElement) {
    List<String> urls = provider.getUrlFor(element, originalElement);
    return urls != null && !urls.isEmpty();
  }
}
