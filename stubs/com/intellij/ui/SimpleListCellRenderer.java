// Stand-in for the IDE platform's SimpleListCellRenderer: only what this project calls.
package com.intellij.ui;

import com.intellij.util.Function;

import java.awt.Component;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public abstract class SimpleListCellRenderer<T> extends DefaultListCellRenderer {
  public static <T> SimpleListCellRenderer<T> create(String nullValue, Function<? super T, String> getter) {
    return new SimpleListCellRenderer<T>() {
      @Override
      protected String textOf(T value) {
        return value == null ? nullValue : getter.fun(value);
      }
    };
  }

  protected abstract String textOf(T value);

  @Override
  @SuppressWarnings("unchecked")
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    return super.getListCellRendererComponent(list, textOf((T)value), index, isSelected, cellHasFocus);
  }
}
