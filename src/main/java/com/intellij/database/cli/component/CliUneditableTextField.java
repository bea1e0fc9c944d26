package com.intellij.database.cli.component;

import com.intellij.database.cli.CliContextDescriptor;
import com.intellij.database.cli.CliLexeme;
import com.intellij.database.cli.argument.CliArgument;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * A read-only field that shows the value the line gives an argument.
 */
public class CliUneditableTextField extends ArgumentComponent<CliArgument> {
  protected final JTextField myField = new JTextField();

  public CliUneditableTextField(@NotNull CliArgument argument) {
    super(argument);
    // The user cannot type here; the text comes only from the parsed line or a reset.
    myField.setEditable(false);
  }

  @Override
  public void changeState(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    String value = getArgument().getComponentValue(text, current, next, cd);
    // A missing value shows an empty field, which getFullArgument then leaves out of the line.
    myField.setText(value == null ? "" : value);
  }

  @Override
  public void reset(@NotNull CliContextDescriptor cd) {
    myField.setText("");
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myField;
  }

  @NotNull
  @Override
  public String getFullArgument(@NotNull CliContextDescriptor cd) {
    String value = myField.getText();
    // An empty field gives no argument at all rather than a bare switch; the text is written as
    // shown, without quoting.
    return value.isEmpty() ? "" : CliArgument.withValue(getArgument().getPrefix(), value);
  }
}
