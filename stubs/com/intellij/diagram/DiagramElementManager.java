// Stand-in for the diagram plug-in's DiagramElementManager: only what this project calls.
package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramState;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.ui.SimpleColoredText;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;

public interface DiagramElementManager<T> {
  Object[] EMPTY_ARRAY = new Object[0];
  SimpleTextAttributes DEFAULT_TITLE_ATTR = SimpleTextAttributes.REGULAR_ATTRIBUTES;

  T findInDataContext(DataContext context);

  boolean isAcceptableAsNode(Object element);

  String getElementTitle(T element);

  SimpleColoredText getItemName(Object element, DiagramState presentation);

  Object[] getNodeItems(T parent);

  SimpleColoredText getItemType(Object element);

  Icon getItemIcon(Object element, DiagramState presentation);

  String getNodeTooltip(T element);

  void setUmlProvider(DiagramProvider<T> provider);
}
