package com.intellij.javaee.web.module.view.web;

import com.intellij.openapi.project.Project;

/**
 * The Web tool window, which shows the web facets of a project with their web folders, servlets and filters.
 */
public final class WebView {
  /**
   * The class holds only the static select and is never instantiated.
   */
  private WebView() {
  }

  /**
   * Selects the tree path in the Web tool window. This build has no Web tool window, so an empty path or a project
   * without one selects nothing.
   */
  public static void select(Project project, Object[] path, boolean requestFocus) {
  }
}
