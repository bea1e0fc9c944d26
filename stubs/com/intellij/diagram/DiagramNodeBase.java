// Stand-in for the diagram plug-in's DiagramNodeBase: only what this project calls.
package com.intellij.diagram;

import javax.swing.Icon;

public abstract class DiagramNodeBase<T> extends com.intellij.openapi.util.UserDataHolderBase implements DiagramNode<T> {
  private final DiagramProvider<T> myProvider;

  protected DiagramNodeBase(DiagramProvider<T> provider) {
    myProvider = provider;
  }

  public DiagramProvider<T> getProvider() {
    return myProvider;
  }

  public String getTooltip() {
    return null;
  }

  public Icon getIcon() {
    return null;
  }
}
