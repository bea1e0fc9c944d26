/*
 * Wraps a single CLI argument as a UI component: lexeme matching is delegated to the argument, and
 * the argument's UI name serves as both the component name and its label. Subclasses supply the
 * Swing widget and the state handling.
 */
package com.intellij.database.cli.component;

import com.intellij.database.cli.CliComponent;
import com.intellij.database.cli.CliContextDescriptor;
import com.intellij.database.cli.CliLexeme;
import com.intellij.database.cli.argument.CliArgument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ArgumentComponent<T extends CliArgument> extends CliComponent {
  /**
   * Fixed at construction; subclasses reach it through getArgument.
   */
  private final T myArgument;

  protected ArgumentComponent(@NotNull T argument) {
    myArgument = argument;
  }

  @Override
  public boolean isMyLexeme(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    return myArgument.isMyLexeme(text, current, next, cd);
  }

  @NotNull
  @Override
  public String getName() {
    return myArgument.getUiName();
  }

  @NotNull
  @Override
  public T getArgument() {
    return myArgument;
  }

  @Nullable
  @Override
  public String getLabel() {
    return myArgument.getUiName();
  }
}
