package com.intellij.javaee.web.facet;

import com.intellij.util.descriptors.ConfigFileInfoSet;

import java.util.List;

/**
 * The settings of a web facet: its web roots and its deployment descriptors.
 */
public interface WebFacetConfiguration extends com.intellij.facet.FacetConfiguration {
  /**
   * The stored web roots, each holding a folder URL and a deploy path.
   */
  List<WebRootData> getWebRoots();

  ConfigFileInfoSet getDescriptorsConfiguration();
}
