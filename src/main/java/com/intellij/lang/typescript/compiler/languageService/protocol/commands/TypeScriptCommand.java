package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A request of the TypeScript server protocol: the command name and its arguments, written as the JSON object
 * {@code {"command": ..., "arguments": ...}} (the protocol adds the sequence number and type). Equal name and arguments
 * make an equal command.
 */
public abstract class TypeScriptCommand<A> implements JSLanguageServiceSimpleCommand {
  public final @NotNull String command;
  public final @Nullable A arguments;

  protected TypeScriptCommand(@NotNull String command, @Nullable A arguments) {
    this.command = command;
    this.arguments = arguments;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing classes keeps different request types with equal name and arguments apart.
    if (o == null || getClass() != o.getClass()) return false;
    TypeScriptCommand<?> other = (TypeScriptCommand<?>)o;
    // Arguments may be null, as for status. Equal commands share one cache entry.
    return command.equals(other.command) && Objects.equals(arguments, other.arguments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(command, arguments);
  }
}
