package com.intellij.database.cli;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The state of one parse of a command line into components: which components have already taken a word in it.
 */
public class CliContextDescriptor {
  private final Set<CliComponent> myCheckedOut = new HashSet<>();

  /**
   * Marks the component as having taken a word in this parse; returns whether it had taken one before.
   */
  public boolean checkedOut(@NotNull CliComponent component) {
    // Set.add returns false for a component already present, so this is false on the first call
    // for a component and true after.
    return !myCheckedOut.add(component);
  }
}
