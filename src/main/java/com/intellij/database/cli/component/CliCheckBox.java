/*
 * Shows a boolean CLI argument as a check box. Parsed lexemes and resets set the box from the
 * argument's state for the context, and the box's selection chooses between the argument's on and
 * off command-line forms. Each selection change notifies listeners through fireComponentChanged.
 */
package com.intellij.database.cli.component;

import com.intellij.database.cli.CliContextDescriptor;
import com.intellij.database.cli.CliLexeme;
import com.intellij.database.cli.argument.BooleanCliArgument;
import com.intellij.ui.components.JBCheckBox;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CliCheckBox extends ArgumentComponent<BooleanCliArgument> {
  private final JCheckBox myCheckBox;

  public CliCheckBox(@NotNull BooleanCliArgument argument) {
    super(argument);
    myCheckBox = new JBCheckBox(argument.getUiName());
    // The listener is attached before the default is applied, so a box that is on by default
    // already fires a change event during construction.
    myCheckBox.addItemListener(e -> fireComponentChanged());
    myCheckBox.setSelected(argument.isOnByDefault());
  }

  @Nullable
  @Override
  public String getLabel() {
    // No separate label, since the check box shows the argument's UI name as its own text.
    return null;
  }

  @Override
  public void changeState(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    // The lexeme text is not read here; the argument derives its current state from the context.
    myCheckBox.setSelected(getArgument().getCurrentState(cd));
  }

  @Override
  public void reset(@NotNull CliContextDescriptor cd) {
    myCheckBox.setSelected(getArgument().getStateForReset(cd));
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myCheckBox;
  }

  @NotNull
  @Override
  public String getFullArgument(@NotNull CliContextDescriptor cd) {
    return myCheckBox.isSelected() ? getArgument().getCommandLineArgument(cd) : getArgument().getTurnedOffArgument();

  }
}
