package com.intellij.database.cli.argument;

import com.intellij.database.cli.CliContextDescriptor;
import com.intellij.database.psi.DbElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * An argument with a text value; the quoter and unquoter turn a value into its form in the line and back.
 */
public class StringCliArgument extends CliArgument {
  /**
   * Applied to a value written into the line; the unquoter turns the line's form back into the
   * value.
   */
  private final Function<String, String> myQuoter;
  private final Function<String, String> myUnquoter;

  public StringCliArgument(@NotNull String uiName, @NotNull String prefix,
                           @NotNull Function<String, String> quoter, @NotNull Function<String, String> unquoter) {
    super(uiName, prefix);
    myQuoter = quoter;
    myUnquoter = unquoter;
  }

  @NotNull
  public Function<String, String> getQuoter() {
    return myQuoter;
  }

  @NotNull
  public Function<String, String> getUnquoter() {
    return myUnquoter;
  }

  /**
   * The values the selected objects give this argument: their names.
   */
  @NotNull
  public List<String> getStringsFromElements(@NotNull Collection<DbElement> elements, @NotNull CliContextDescriptor cd) {
    List<String> result = new ArrayList<>();
    for (DbElement element : elements) {
      // One value per element in iteration order; duplicates are kept, so two objects of the same
      // name give that name twice.
      result.add(element.getName());
    }
    return result;
  }
}
