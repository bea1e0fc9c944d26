package com.intellij.javaee.web.facet;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored settings of a web facet: the URLs of the source roots it deploys.
 */
public class WebFacetConfigurationImpl {
  private final List<String> mySourceRoots = new ArrayList<>();

  /** The source root URLs, in order. */
  public List<String> getSourceRoots() {
    return new ArrayList<>(mySourceRoots);
  }

  public void setSourceRoots(List<String> sourceRoots) {
    mySourceRoots.clear();
    mySourceRoots.addAll(sourceRoots);
  }
}
