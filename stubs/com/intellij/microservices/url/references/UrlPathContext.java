// Stand-in for the microservices plug-in's UrlPathContext: only what this project calls; it holds the schemes,
// authorities, HTTP method and paths of its URLs, or given path variable names.
package com.intellij.microservices.url.references;

import java.util.List;

public class UrlPathContext {
  private final List<String> myPathVariables;
  private List<String> mySchemes = List.of();
  private java.util.Set<String> myAuthorities = java.util.Set.of();
  private String myMethod;
  private boolean myDeclaration;
  private List<com.intellij.microservices.url.UrlPath> myPaths = List.of();

  public UrlPathContext(List<String> pathVariables) { myPathVariables = pathVariables; }

  /** The path variable names given, or those of the context's paths ({name} segments). */
  public List<String> getPathVariables() {
    if (myPathVariables != null) return myPathVariables;
    List<String> names = new java.util.ArrayList<>();
    for (com.intellij.microservices.url.UrlPath path : myPaths) {
      for (String segment : path.getSegments()) {
        if (segment.length() > 1 && segment.startsWith("{") && segment.endsWith("}")) {
          String name = segment.substring(1, segment.length() - 1);
          int colon = name.indexOf(':');
          names.add((colon < 0 ? name : name.substring(0, colon)).trim());
        }
      }
    }
    return names;
  }

  private UrlPathContext copy() {
    UrlPathContext copy = new UrlPathContext(null);
    copy.mySchemes = mySchemes;
    copy.myAuthorities = myAuthorities;
    copy.myMethod = myMethod;
    copy.myDeclaration = myDeclaration;
    copy.myPaths = myPaths;
    return copy;
  }

  /** A context of URLs with one of the schemes and no path yet. */
  public static UrlPathContext supportingSchemes(List<String> schemes) {
    UrlPathContext context = new UrlPathContext(null);
    context.mySchemes = List.copyOf(schemes);
    return context;
  }

  public UrlPathContext withAuthorities(java.util.Collection<String> authorities) {
    UrlPathContext copy = copy();
    copy.myAuthorities = java.util.Set.copyOf(authorities);
    return copy;
  }

  public UrlPathContext withMethod(String method) {
    UrlPathContext copy = copy();
    copy.myMethod = method;
    return copy;
  }

  public UrlPathContext withDeclarationFlag(boolean declaration) {
    UrlPathContext copy = copy();
    copy.myDeclaration = declaration;
    return copy;
  }

  /** The context with each of the paths appended to its paths (or as its paths, when it has none). */
  public UrlPathContext subContexts(List<com.intellij.microservices.url.UrlPath> paths) {
    if (paths.isEmpty()) return this;
    UrlPathContext copy = copy();
    List<com.intellij.microservices.url.UrlPath> result = new java.util.ArrayList<>();
    for (com.intellij.microservices.url.UrlPath path : paths) {
      if (myPaths.isEmpty()) result.add(path);
      for (com.intellij.microservices.url.UrlPath base : myPaths) result.add(join(base, path));
    }
    copy.myPaths = result;
    return copy;
  }

  public UrlPathContext subContext(com.intellij.microservices.url.UrlPath path) {
    return subContexts(List.of(path));
  }

  private static com.intellij.microservices.url.UrlPath join(com.intellij.microservices.url.UrlPath base, com.intellij.microservices.url.UrlPath tail) {
    List<String> segments = new java.util.ArrayList<>(base.getSegments());
    while (!segments.isEmpty() && segments.get(segments.size() - 1).isEmpty() && segments.size() > 1) segments.remove(segments.size() - 1);
    List<String> rest = tail.getSegments();
    int start = 0;
    while (start < rest.size() && rest.get(start).isEmpty()) start++;
    segments.addAll(rest.subList(start, rest.size()));
    return new com.intellij.microservices.url.UrlPath(segments);
  }

  public List<String> getSchemes() { return mySchemes; }

  public java.util.Set<String> getAuthorities() { return myAuthorities; }

  public String getMethod() { return myMethod; }

  public boolean isDeclaration() { return myDeclaration; }

  public List<com.intellij.microservices.url.UrlPath> getPaths() { return myPaths; }
}
