package com.intellij.javaee.web.facet;

import com.intellij.util.descriptors.ConfigFileInfoSet;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored settings of a web facet: its web roots, the URLs of the source roots it deploys and its
 * deployment descriptors.
 */
public class WebFacetConfigurationImpl implements WebFacetConfiguration {
  private final List<String> mySourceRoots = new ArrayList<>();
  private final List<WebRootData> myWebRoots = new ArrayList<>();
  private final ConfigFileInfoSet myDescriptors;

  public WebFacetConfigurationImpl() {
    // A null metadata provider is handed to the descriptor set as it stands.
    this(null);
  }

  public WebFacetConfigurationImpl(ConfigFileMetaDataProvider metaDataProvider) {
    myDescriptors = new ConfigFileInfoSet(metaDataProvider);
  }

  /** The source root URLs, in order; the stored list itself. */
  public List<String> getSourceRoots() {
    return mySourceRoots;
  }

  public void setSourceRoots(List<String> sourceRoots) {
    // The list is copied first so that passing in the stored list itself, as getSourceRoots
    // returns it, is not emptied by clear before it is read.
    List<String> copy = new ArrayList<>(sourceRoots);
    mySourceRoots.clear();
    mySourceRoots.addAll(copy);
  }

  @Override
  public List<WebRootData> getWebRoots() {
    // A copy: changing it leaves the stored roots as they are, so use the setters instead.
    return new ArrayList<>(myWebRoots);
  }

  public void setWebRoots(List<WebRootData> webRoots) {
    myWebRoots.clear();
    myWebRoots.addAll(webRoots);
  }

  public void addWebRoot(WebRootData webRoot) {
    myWebRoots.add(webRoot);
  }

  public void removeWebRoot(WebRootData webRoot) {
    // Removes the first root that is equal by URL and path, not by identity.
    myWebRoots.remove(webRoot);
  }

  @Override
  public ConfigFileInfoSet getDescriptorsConfiguration() {
    return myDescriptors;
  }
}
