/*
 * Describes one JAX-RS endpoint as a URL target. The schemes, path and mapping info are held as
 * passed in, while the authorities are copied into an unmodifiable list. The HTTP method is
 * derived from the mapping's annotation name each time it is asked for.
 */
package com.intellij.ws.rest.providers;

import com.intellij.microservices.url.Authority;
import com.intellij.microservices.url.UrlPath;
import com.intellij.microservices.url.UrlTargetInfo;
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo;

import java.util.List;
import java.util.Set;

/**
 * The URL target of a JAX-RS HTTP method: its schemes, authorities, path and HTTP method.
 */
public class RSUrlTargetInfo implements UrlTargetInfo {
  private final List<String> mySchemes;
  private final UrlPath myPath;
  private final RSHttpMappingInfo myMappingInfo;
  private final List<Authority> myAuthorities;

  public RSUrlTargetInfo(List<String> schemes, UrlPath path, RSHttpMappingInfo mappingInfo) {
    // Without authorities, the target gets an empty authority list.
    this(schemes, path, mappingInfo, List.of());
  }

  public RSUrlTargetInfo(List<String> schemes, UrlPath path, RSHttpMappingInfo mappingInfo, List<? extends Authority> authorities) {
    mySchemes = schemes;
    myPath = path;
    myMappingInfo = mappingInfo;
    // List.copyOf rejects null elements and turns the wildcard list into a List<Authority> that
    // callers cannot modify.
    myAuthorities = List.copyOf(authorities);
  }

  @Override
  public List<String> getSchemes() {
    return mySchemes;
  }

  @Override
  public List<Authority> getAuthorities() {
    return myAuthorities;
  }

  @Override
  public UrlPath getPath() {
    return myPath;
  }

  @Override
  public Set<String> getMethods() {
    // Upper-cases the short annotation name in the root locale, so a name such as post becomes
    // POST whatever the user's locale rules for letters are.
    return Set.of(myMappingInfo.getMapping().getShortAnnoName().toUpperCase(java.util.Locale.ROOT));
  }
}
