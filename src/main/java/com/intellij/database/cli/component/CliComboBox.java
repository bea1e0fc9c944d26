/*
 * Presents a group of mutually exclusive default-value arguments as a combo box whose selected
 * item is the component's current argument. A matching parsed lexeme selects the argument that was
 * found, and a reset selects the group's default. Only the selected argument produces command-line
 * text. Selection changes fire component-changed notifications.
 */
package com.intellij.database.cli.component;

import com.intellij.database.cli.CliArgumentGroup;
import com.intellij.database.cli.CliComponent;
import com.intellij.database.cli.CliContextDescriptor;
import com.intellij.database.cli.CliLexeme;
import com.intellij.database.cli.DbCliUtil;
import com.intellij.database.cli.argument.CliArgument;
import com.intellij.database.cli.argument.DefaultValueCliArgument;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CliComboBox extends CliComponent {
  private final CliArgumentGroup<DefaultValueCliArgument> myGroup;
  private final ComboBox<CliArgument> myCombo;

  public CliComboBox(@NotNull CliArgumentGroup<DefaultValueCliArgument> group) {
    // Rejected up front because getFirst and getArgument need at least one element to select.
    if (group.getArguments().length == 0) {
      throw new IllegalArgumentException("Empty argument group");
    }
    myGroup = group;
    myCombo = new ComboBox<>(new DefaultComboBoxModel<>(group.getArguments()));
    // Items are rendered by their UI name.
    myCombo.setRenderer(SimpleListCellRenderer.create("", CliArgument::getUiName));
    myCombo.addItemListener(e -> fireComponentChanged());
    myCombo.setSelectedItem(getDefault());
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myCombo;
  }

  @Nullable
  @Override
  public String getLabel() {
    return myGroup.getUiName();
  }

  @NotNull
  @Override
  public DefaultValueCliArgument getArgument() {
    // The model is filled only from the group's arguments, so the selected item is always a
    // DefaultValueCliArgument.
    return (DefaultValueCliArgument)myCombo.getSelectedItem();
  }

  @NotNull
  @Override
  public String getFullArgument(@NotNull CliContextDescriptor cd) {
    return getArgument().getCommandLineArgument(cd);
  }

  @Override
  public boolean isMyLexeme(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    // True when at least one argument in the group matches the lexeme under
    // DbCliUtil.argumentFinder.
    return !ContainerUtil.filter(myGroup.getArguments(), DbCliUtil.argumentFinder(text, current, next, cd)).isEmpty();
  }

  @Override
  public void changeState(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    CliArgument arg = ContainerUtil.find(myGroup.getArguments(), DbCliUtil.argumentFinder(text, current, next, cd));
    // With no match this falls back to the first argument, not the default. For a group [a, b]
    // where b is on by default, an unmatched lexeme selects a, while reset selects b.
    myCombo.setSelectedItem(arg == null ? getFirst() : arg);
  }

  @Override
  public void reset(@NotNull CliContextDescriptor cd) {
    myCombo.setSelectedItem(getDefault());
  }

  @NotNull
  public CliArgument getDefault() {
    // The first argument flagged as on by default wins; if none is flagged, the first argument is
    // used.
    CliArgument arg = ContainerUtil.find(myGroup.getArguments(), DefaultValueCliArgument::isOnByDefault);
    return arg == null ? getFirst() : arg;
  }

  @NotNull
  private CliArgument getFirst() {
    return Objects.requireNonNull(ArrayUtil.getFirstElement(myGroup.getArguments()));
  }

  @NotNull
  @Override
  public String getName() {
    return myGroup.getUiName();
  }
}
