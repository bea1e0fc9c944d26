package com.intellij.javaee.web.module.view.web.viewlets;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.javaee.web.facet.WebFacetConfigurationImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The web resource directories proposed to the web facets edited in one settings session, so that two new facets
 * are not given the same directory.
 */
public final class WebResourceDirectoriesInfo {
  /**
   * Keys are weak, so an info is dropped once its editor context is no longer referenced.
   * WeakHashMap is not thread-safe, which is why getDirectoriesInfo is synchronized.
   */
  private static final Map<FacetEditorContext, WebResourceDirectoriesInfo> INFOS = new WeakHashMap<>();
  /**
   * Maps each proposed URL to the configuration it was proposed for.
   */
  private final Map<String, WebFacetConfigurationImpl> myDirectories = new HashMap<>();

  public static synchronized WebResourceDirectoriesInfo getDirectoriesInfo(FacetEditorContext context) {
    return INFOS.computeIfAbsent(context, c -> new WebResourceDirectoriesInfo());
  }

  /** Records that the directory is the web root proposed for the configuration. */
  public void put(String url, WebFacetConfigurationImpl configuration) {
    myDirectories.put(url, configuration);
  }

  /**
   * The URL, or the URL with the first number that makes it free ("web1", "web2", ...) when another configuration
   * was given it; the result is recorded for the configuration.
   */
  public String suggestUrl(String url, WebFacetConfigurationImpl configuration) {
    String result = url;
    // A URL already held by the same configuration is kept, so asking again returns the same
    // result. For example, if "web" belongs to A and B asks for "web", B gets "web1", or "web2"
    // when "web1" is also taken.
    for (int i = 1; myDirectories.containsKey(result) && myDirectories.get(result) != configuration; i++) {
      result = url + i;
    }
    put(result, configuration);
    return result;
  }
}
