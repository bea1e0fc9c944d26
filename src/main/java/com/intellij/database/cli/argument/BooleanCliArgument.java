package com.intellij.database.cli.argument;

import com.intellij.database.cli.CliContextDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * A switch without a value; when it is off the line carries its turned-off form (often nothing).
 */
public class BooleanCliArgument extends DefaultValueCliArgument {
  /**
   * The form the line carries when the switch is off; may be empty.
   */
  private final String myTurnedOffArgument;

  public BooleanCliArgument(@NotNull String uiName, @NotNull String prefix, @NotNull String turnedOffArgument, boolean onByDefault) {
    super(uiName, prefix, onByDefault);
    myTurnedOffArgument = turnedOffArgument;
  }

  /**
   * The state once the switch is met in the line: on.
   */
  public boolean getCurrentState(@NotNull CliContextDescriptor cd) {
    // Meeting the switch always turns it on, whatever its default.
    return true;
  }

  public boolean getStateForReset(@NotNull CliContextDescriptor cd) {
    // A reset returns the switch to its default, on or off.
    return isOnByDefault();
  }

  @NotNull
  public String getTurnedOffArgument() {
    return myTurnedOffArgument;
  }
}
