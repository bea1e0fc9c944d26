/*
 * Tests three command-line form components: a combo box over a group of alternatives, a check box
 * over an on/off flag, and a read-only list of repeated parameters. The helpers split a command
 * line into offset-based words and offer each word, with the word after it, to every component. A
 * component that claims a word changes its state. The tests then read each component's argument
 * text back with getFullArgument, fill the list from selected database objects, count change
 * events from the check box, and check that reset brings back the defaults.
 */
package com.intellij.database.cli;

import com.intellij.database.cli.argument.BooleanCliArgument;
import com.intellij.database.cli.argument.DefaultValueCliArgument;
import com.intellij.database.cli.argument.StringCliArgument;
import com.intellij.database.cli.component.CliCheckBox;
import com.intellij.database.cli.component.CliComboBox;
import com.intellij.database.cli.component.CliMultiParametersUneditableTextField;
import com.intellij.database.psi.DbElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CliComponentsTest {
  @BeforeAll
  static void headless() {
    // Runs AWT without a display, so the Swing widget behind each component can still be built;
    // getComponent is cast to JCheckBox below.
    System.setProperty("java.awt.headless", "true");
  }

  /** Splits a line at blanks into words, as the form's parser hands them to the components. */
  private static List<CliLexeme> words(String line) {
    // Each lexeme holds start and end offsets into the line, with the end exclusive; for "a  bc"
    // the loop yields (0,1) and then (3,5).
    List<CliLexeme> result = new ArrayList<>();
    int i = 0;
    while (i < line.length()) {
      while (i < line.length() && line.charAt(i) == ' ') i++;
      int start = i;
      while (i < line.length() && line.charAt(i) != ' ') i++;
      // Trailing blanks leave start equal to i, so "a " still gives the single word (0,1) and no
      // empty lexeme.
      if (i > start) result.add(new CliLexeme(start, i));
    }
    return result;
  }

  /**
   * Offers every word to every component, together with the word after it, or CliLexeme.EMPTY
   * after the last one. A flag such as -t can then read its value from the next word, and more
   * than one component may claim the same word.
   */
  private static void parse(String line, List<CliComponent> components, CliContextDescriptor cd) {
    List<CliLexeme> words = words(line);
    for (int i = 0; i < words.size(); i++) {
      CliLexeme next = i + 1 < words.size() ? words.get(i + 1) : CliLexeme.EMPTY;
      for (CliComponent component : components) {
        if (component.isMyLexeme(line, words.get(i), next, cd)) component.changeState(line, words.get(i), next, cd);
      }
    }
  }

  /**
   * UNQUOTE strips quotes only when both ends carry one, so "\"users\"" becomes users and orders
   * stays as it is. QUOTE then wraps both values, which is why the expected text shows both of
   * them quoted.
   */
  private static final Function<String, String> QUOTE = s -> "\"" + s + "\"";
  private static final Function<String, String> UNQUOTE = s -> s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;

  @Test
  void commandLineIsReadIntoComponentsAndWrittenBack() {
    // The true marks Custom as the default, which is the choice before any parse and again after
    // reset.
    CliComboBox format = new CliComboBox(new CliArgumentGroup<>("Format",
      new DefaultValueCliArgument("Plain", "--format=plain", false),
      new DefaultValueCliArgument("Custom", "--format=custom", true)));
    // The turned-off form is empty, so an unchecked box contributes "" to the command line.
    CliCheckBox clean = new CliCheckBox(new BooleanCliArgument("Clean", "--clean", "", false));
    CliMultiParametersUneditableTextField tables =
      new CliMultiParametersUneditableTextField(new StringCliArgument("Tables", "-t", QUOTE, UNQUOTE));
    List<CliComponent> components = List.of(format, clean, tables);
    assertEquals("--format=custom", format.getFullArgument(new CliContextDescriptor()));

    // The parse uses its own descriptor, while the values are read back through a separate one,
    // cd.
    parse("pg_dump --format=plain --clean -t \"users\" -t orders", components, new CliContextDescriptor());
    CliContextDescriptor cd = new CliContextDescriptor();
    assertEquals("--format=plain", format.getFullArgument(cd));
    assertEquals("--clean", clean.getFullArgument(cd));
    assertEquals("-t \"users\" -t \"orders\"", tables.getFullArgument(cd));

    // a second parse starts the values afresh
    parse("pg_dump -t items", components, new CliContextDescriptor());
    assertEquals("-t \"items\"", tables.getFullArgument(cd));

    // Reset returns the combo box to its default choice, unchecks the box and empties the list.
    format.reset(cd);
    clean.reset(cd);
    tables.reset(cd);
    assertEquals("--format=custom", format.getFullArgument(cd));
    assertEquals("", clean.getFullArgument(cd));
    assertEquals("", tables.getFullArgument(cd));
  }

  @Test
  void selectedObjectsFillTheValueList() {
    CliMultiParametersUneditableTextField tables =
      new CliMultiParametersUneditableTextField(new StringCliArgument("Tables", "--table=", QUOTE, UNQUOTE));
    DbElement users = () -> "users";
    DbElement orders = () -> "orders";
    // Each selected object's name is quoted and prefixed by the flag; with "--table=" the flag and
    // value are joined with no space between them.
    assertTrue(tables.configure(List.of(users, orders), new CliContextDescriptor()));
    assertEquals("--table=\"users\" --table=\"orders\"", tables.getFullArgument(new CliContextDescriptor()));
  }

  @Test
  void uncheckedBoxGivesTheTurnedOffForm() {
    // The last argument true makes the box start checked, giving "--owner".
    CliCheckBox owner = new CliCheckBox(new BooleanCliArgument("Owner", "--owner", "--no-owner", true));
    int[] changes = {0};
    // The single-element array lets the lambda count the change events; unchecking the widget must
    // fire exactly one.
    owner.addChangeListener(() -> changes[0]++);
    CliContextDescriptor cd = new CliContextDescriptor();
    assertEquals("--owner", owner.getFullArgument(cd));
    ((javax.swing.JCheckBox)owner.getComponent()).setSelected(false);
    assertEquals("--no-owner", owner.getFullArgument(cd));
    assertEquals(1, changes[0]);
    assertNull(owner.getLabel());
  }

  @Test
  void emptyGroupIsRejected() {
    // A group built with no alternatives is refused when the combo box is constructed.
    assertThrows(IllegalArgumentException.class, () -> new CliComboBox(new CliArgumentGroup<DefaultValueCliArgument>("Format")));
  }
}
