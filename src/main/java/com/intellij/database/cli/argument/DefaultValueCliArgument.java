package com.intellij.database.cli.argument;

import org.jetbrains.annotations.NotNull;

/**
 * An argument that may be in force when the line does not name it.
 */
public class DefaultValueCliArgument extends CliArgument {
  private final boolean myOnByDefault;

  public DefaultValueCliArgument(@NotNull String uiName, @NotNull String prefix, boolean onByDefault) {
    super(uiName, prefix);
    myOnByDefault = onByDefault;
  }

  /**
   * BooleanCliArgument returns this as its state after a reset.
   */
  public boolean isOnByDefault() {
    return myOnByDefault;
  }
}
