package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** An argument or the result of a routine. */
public interface DasArgument extends DasTypedObject {
  default @NotNull ArgumentDirection getArgumentDirection() { return ArgumentDirection.IN; }
}
