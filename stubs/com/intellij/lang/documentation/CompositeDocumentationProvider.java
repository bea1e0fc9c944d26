// Stand-in for the IDE platform's CompositeDocumentationProvider: only what this project calls.
package com.intellij.lang.documentation;

import java.util.List;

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
}
