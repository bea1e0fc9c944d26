package com.intellij.database.cli;

import com.intellij.database.cli.argument.CliArgument;

import org.jetbrains.annotations.NotNull;

/**
 * Arguments of which one at a time is in force, shown under one name.
 */
public class CliArgumentGroup<T extends CliArgument> {
  private final String myUiName;
  private final T[] myArguments;

  @SafeVarargs
  public CliArgumentGroup(@NotNull String uiName, T @NotNull ... arguments) {
    myUiName = uiName;
    // The varargs array is kept as passed and getArguments returns that same array, so writes to
    // either change the group.
    myArguments = arguments;
  }

  @NotNull
  public String getUiName() {
    return myUiName;
  }

  public T @NotNull [] getArguments() {
    return myArguments;
  }
}
