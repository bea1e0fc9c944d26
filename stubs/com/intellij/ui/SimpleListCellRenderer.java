// Stand-in for the IDE platform's SimpleListCellRenderer: only what this project calls.
package com.intellij.ui;

import com.intellij.util.Function;

import java.awt.Component;
import javax.swing.JList;

public abstract class SimpleListCellRenderer<T> extends javax.swing.JLabel implements javax.swing.ListCellRenderer<T> {
  public static <T> SimpleListCellRenderer<T> create(String nullValue, Function<? super T, String> getter) {
    return new SimpleListCellRenderer<T>() {
      @Override
      protected String textOf(T value) {
        return value == null ? nullValue : getter.fun(value);
      }
    };
  }

  /** Sets up the label that shows a value of the list. */
  @FunctionalInterface
  public interface Customizer<T> {
    void customize(javax.swing.JLabel label, T value, int index);
  }

  public static <T> SimpleListCellRenderer<T> create(Customizer<? super T> customizer) {
    return new SimpleListCellRenderer<T>() {
      @Override
      protected String textOf(T value) {
        return "";
      }

      @Override
      public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        customizer.customize(this, value, index);
        return component;
      }
    };
  }

  protected String textOf(T value) {
    return value == null ? "" : value.toString();
  }

  /** Sets up this label for the value; called after the text of the value is set. */
  public void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
    setText(textOf(value));
    customize(list, value, index, isSelected, cellHasFocus);
    return this;
  }
}
