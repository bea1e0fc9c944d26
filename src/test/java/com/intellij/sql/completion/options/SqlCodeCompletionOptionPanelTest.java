/*
 * Checks the SQL completion options page in three ways: through the Swing tables of its panel,
 * through the registered configurable, and through the rule checker dialog. The first test fills
 * the foreign-key rule table, appends rows, gives one row a target only, and reads back which
 * rules survive. It also checks that an empty alias row is left out of the mappings. The second
 * test changes a stored setting behind the page's back and expects apply to write the page's own
 * value back. The third test runs one rule against two column names.
 */
package com.intellij.sql.completion.options;

import com.intellij.database.model.NameBasedRelationProvider.Rule;
import org.junit.jupiter.api.Test;

import javax.swing.table.TableModel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SqlCodeCompletionOptionPanelTest {
  @Test
  void foreignKeyRulesAndAliasesGoThroughTheTables() {
    SqlCodeCompletionOptionPanel panel = new SqlCodeCompletionOptionPanel();
    panel.setFkRules(Set.of(new Rule("(.*)_id", "$1.id"), new Rule("ref_(.*)", "$1.id")));
    // Each call appends one empty row, so with the two rules set above the table holds four rows.
    panel.addRule();
    panel.addRule();
    TableModel rules = panel.myForeignKeysJBTable.getModel();
    // Column 1 holds a rule's target, and index 3 is the second appended row, so this row has a
    // target and an empty pattern.
    rules.setValueAt("orphan", 3, 1);
    // the blank rule stays, the one with a target and no pattern goes
    assertEquals(List.of(new Rule("", ""), new Rule("(.*)_id", "$1.id"), new Rule("ref_(.*)", "$1.id")), List.copyOf(panel.getFkRules()));

    Map<String, String> aliases = new HashMap<>(Map.of("employees", "e"));
    panel.setCustomMappings(aliases);
    // The appended alias row has no names, and getCustomMappings leaves it out, so the map still
    // equals the one that was set.
    panel.addAlias();
    assertEquals(Map.of("employees", "e"), panel.getCustomMappings());

    // a check that is cancelled leaves the rule as it was
    Object pattern = rules.getValueAt(1, 0);
    // checkRule works on the row index given, the same row whose pattern is read just above.
    panel.checkRule(1);
    assertEquals(pattern, rules.getValueAt(1, 0));
  }

  @Test
  void theRegisteredPageWritesTheJoinCompletionSettings() {
    SqlCodeCompletionSettings settings = SqlCodeCompletionSettings.getInstance();
    // The stored value is kept so the test can show that apply restores it.
    boolean invert = settings.isInvertOrderInOnClause();
    SqlCodeCompletionConfigurable page = new SqlCodeCompletionConfigurable();
    assertNotNull(page.createComponent());
    // A page just created from the settings matches them, so it reports no change.
    assertFalse(page.isModified());
    // Changing the setting directly, not through the page, makes the settings differ from the
    // page's copy.
    settings.setInvertOrderInOnClause(!invert);
    assertTrue(page.isModified());
    // apply writes the page's copy, which still holds the old value, so the setting flips back to
    // invert.
    page.apply();
    assertEquals(invert, settings.isInvertOrderInOnClause());
  }

  @Test
  void ruleCheckerShowsTheTargetOfAColumn() {
    FkRuleCheckerDialog dialog = new FkRuleCheckerDialog(new Rule("(.*)_id", "$1.id"));
    dialog.setColumnName("customer_id");
    // "customer_id" matches (.*)_id with group 1 "customer", so the target $1.id becomes
    // "customer.id"; "name" has no _id suffix and gets no match.
    assertEquals("customer.id", dialog.getResultText());
    dialog.setColumnName("name");
    assertEquals("(no match)", dialog.getResultText());
  }
}
