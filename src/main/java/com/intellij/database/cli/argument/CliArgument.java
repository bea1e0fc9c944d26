package com.intellij.database.cli.argument;

import com.intellij.database.cli.CliContextDescriptor;
import com.intellij.database.cli.CliLexeme;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One argument of a command line tool: its switch ({@code -t}, or {@code --table=} when the value is joined to it) and the
 * name it is shown under.
 */
public abstract class CliArgument {
  private final String myUiName;
  private final String myPrefix;

  protected CliArgument(@NotNull String uiName, @NotNull String prefix) {
    myUiName = uiName;
    myPrefix = prefix;
  }

  @NotNull
  public String getUiName() {
    return myUiName;
  }

  @NotNull
  public String getPrefix() {
    return myPrefix;
  }

  private boolean isJoined() {
    // A prefix ending in '=' takes its value in the same word, as in --table=a.
    return myPrefix.endsWith("=");
  }

  public boolean isMyLexeme(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    String word = current.getText(text);
    // A joined switch matches any word starting with the prefix; a separate one only the exact
    // word, so -t does not match -tx.
    return isJoined() ? word.startsWith(myPrefix) : word.equals(myPrefix);
  }

  /**
   * The value given to this argument: the rest of the word for a joined switch, else the next word; null when there is none.
   */
  @Nullable
  public String getComponentValue(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    // With --table= and the word --table=a the value is "a"; with -t it is the next word, which is
    // empty at the end of the line and so gives null.
    String value = isJoined() ? current.getText(text).substring(myPrefix.length()) : next.getText(text);
    return value.isEmpty() ? null : value;
  }

  @NotNull
  public String getCommandLineArgument(@NotNull CliContextDescriptor cd) {
    return myPrefix;
  }

  @NotNull
  public static String withValue(@NotNull String prefix, @NotNull String value) {
    // Same rule as isJoined: "--table=" with "a" gives "--table=a", "-t" with "a" gives "-t a".
    return prefix.endsWith("=") ? prefix + value : prefix + " " + value;
  }

  @Override
  public String toString() {
    return myUiName;
  }
}
