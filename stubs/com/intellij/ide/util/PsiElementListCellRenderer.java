// Stand-in for the IDE platform's PsiElementListCellRenderer: only what this project calls. A row is the element's
// text followed by its container's text; a value that is no PSI element is drawn by customizeNonPsiElementLeftRenderer.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class PsiElementListCellRenderer<T extends PsiElement> implements ListCellRenderer<Object> {
  public abstract String getElementText(T element);

  protected abstract String getContainerText(T element, String name);

  @SuppressWarnings("rawtypes")
  protected boolean customizeNonPsiElementLeftRenderer(ColoredListCellRenderer renderer, JList list, Object value, int index,
                                                       boolean selected, boolean hasFocus) {
    return false;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean hasFocus) {
    // Rows get no icon here, and the container text is drawn in regular style, whereas the
    // platform's renderer shows the element's icon and greys the container text.
    ColoredListCellRenderer<Object> renderer = new ColoredListCellRenderer<>() {
      @Override
      protected void customizeCellRenderer(JList<?> list, Object value, int index, boolean selected, boolean hasFocus) {
        if (value instanceof PsiElement) {
          String name = getElementText((T)value);
          append(name);
          String container = getContainerText((T)value, name);
          if (container != null) append(" " + container, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
        else if (!customizeNonPsiElementLeftRenderer(this, list, value, index, selected, hasFocus)) {
          append(String.valueOf(value));
        }
      }
    };
    return renderer.getListCellRendererComponent((JList<Object>)list, value, index, selected, hasFocus);
  }
}
