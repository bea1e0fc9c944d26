// Stand-in for the diagram plug-in's AbstractDiagramElementManager: only what this project calls.
package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramState;
import com.intellij.ui.SimpleColoredText;

import javax.swing.Icon;

/**
 * Stores the provider it is given; every element query otherwise returns null, or EMPTY_ARRAY for
 * node items.
 */
public abstract class AbstractDiagramElementManager<T> implements DiagramElementManager<T> {
  private DiagramProvider<T> myProvider;

  @Override
  public void setUmlProvider(DiagramProvider<T> provider) {
    myProvider = provider;
  }

  public DiagramProvider<T> getProvider() {
    return myProvider;
  }

  @Override
  public String getElementTitle(T element) {
    return null;
  }

  @Override
  public SimpleColoredText getItemName(Object element, DiagramState presentation) {
    return null;
  }

  @Override
  public Object[] getNodeItems(T parent) {
    return EMPTY_ARRAY;
  }

  @Override
  public SimpleColoredText getItemType(Object element) {
    return null;
  }

  @Override
  public Icon getItemIcon(Object element, DiagramState presentation) {
    return null;
  }

  @Override
  public String getNodeTooltip(T element) {
    return null;
  }
}
