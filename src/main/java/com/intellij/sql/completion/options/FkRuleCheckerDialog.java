/*
 * A dialog with three text fields (match, replace and a column name) and a result label. Any
 * change in any of these fields rebuilds a Rule from the current match and replace text, applies
 * it to the column name, and shows the result, or a no-match message when there is none.
 * setColumnName fills the column field, and the listener then refreshes the result. getCurrentRule
 * returns the rule as it has been edited.
 */
package com.intellij.sql.completion.options;

import com.intellij.database.model.NameBasedRelationProvider.Rule;
import com.intellij.sql.SqlBundle;
import com.intellij.util.ui.FormBuilder;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Tries a foreign key rule on a column name: shows the target column pattern the rule gives for it. The rule may be
 * edited here; OK hands back the edited rule.
 */
final class FkRuleCheckerDialog extends com.intellij.openapi.ui.DialogWrapper {
  private final JTextField myMatchField;
  private final JTextField myReplaceField;
  private final JTextField myColumnField = new JTextField();
  private final JLabel myResultLabel = new JLabel();

  FkRuleCheckerDialog(Rule rule) {
    super(null);
    myMatchField = new JTextField(rule.match);
    myReplaceField = new JTextField(rule.replace);
    setTitle(SqlBundle.message("settings.test.rule"));
    // One listener serves all three documents, and every kind of change recomputes the result.
    DocumentListener listener = new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        updateResult();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateResult();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateResult();
      }
    };
    myMatchField.getDocument().addDocumentListener(listener);
    myReplaceField.getDocument().addDocumentListener(listener);
    myColumnField.getDocument().addDocumentListener(listener);
    // The fields are created before init(), since init builds the panel from createCenterPanel,
    // which reads them.
    init();
    // Computed once at the start, so the label shows the rule's outcome for the empty column name
    // before anything is typed.
    updateResult();
  }

  Rule getCurrentRule() {
    // Builds a new Rule from the fields on each call; the rule passed to the constructor is left
    // unchanged.
    return new Rule(myMatchField.getText(), myReplaceField.getText());
  }

  void setColumnName(String name) {
    myColumnField.setText(name);
  }

  String getResultText() {
    return myResultLabel.getText();
  }

  private void updateResult() {
    // A null result from apply is shown as no match rather than as empty text.
    String target = getCurrentRule().apply(myColumnField.getText());
    myResultLabel.setText(target == null ? SqlBundle.message("settings.rule.no.match") : target);
  }

  @Override
  protected JComponent createCenterPanel() {
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(SqlBundle.message("settings.column.pattern"), myMatchField)
      .addLabeledComponent(SqlBundle.message("settings.target.column.pattern"), myReplaceField)
      .addLabeledComponent(SqlBundle.message("settings.column.name"), myColumnField)
      .addLabeledComponent(SqlBundle.message("settings.target.column"), myResultLabel)
      .getPanel();
  }
}
