// Stand-in for the IDE platform's TextComponentAccessor: only what this project calls.
package com.intellij.openapi.ui;

import com.intellij.ui.TextFieldWithHistory;

import javax.swing.JTextField;

public interface TextComponentAccessor<T> {
  TextComponentAccessor<JTextField> TEXT_FIELD_WHOLE_TEXT = new TextComponentAccessor<>() {
    @Override
    public String getText(JTextField component) {
      return component.getText();
    }

    @Override
    public void setText(JTextField component, String text) {
      component.setText(text);
    }
  };

  TextComponentAccessor<TextFieldWithHistory> TEXT_FIELD_WITH_HISTORY_WHOLE_TEXT = new TextComponentAccessor<>() {
    @Override
    public String getText(TextFieldWithHistory component) {
      return component.getText();
    }

    @Override
    public void setText(TextFieldWithHistory component, String text) {
      component.setText(text);
    }
  };

  String getText(T component);

  void setText(T component, String text);
}
