package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** An argument of a routine. */
public interface DasArgument extends DasTypedObject {
  @NotNull DasRoutine getRoutine();

  @NotNull ArgumentDirection getArgumentDirection();

  /** The argument's place in the routine's list, counting from 1; 0 for a return value. */
  short getPosition();
}
