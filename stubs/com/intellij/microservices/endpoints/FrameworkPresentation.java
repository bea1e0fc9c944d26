// Stand-in for the microservices plug-in's FrameworkPresentation: only what this project calls.
package com.intellij.microservices.endpoints;

import javax.swing.Icon;

public class FrameworkPresentation {
  private final String queryTag;
  private final String title;
  private final Icon icon;

  public FrameworkPresentation(String queryTag, String title, Icon icon) {
    this.queryTag = queryTag;
    this.title = title;
    this.icon = icon;
  }

  public String getTitle() { return title; }

  public Icon getIcon() { return icon; }
}
