/*
 * Edits a driver through a working copy and writes it back on apply. The stored driver and a copy
 * of it made at construction are both kept; the form is filled from the copy and read back into
 * it, and applying copies the working copy onto the stored driver and hands that stored instance
 * to the driver manager. The driver counts as modified when the copy differs from it or the
 * manager does not list it yet.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.AbstractDatabaseConfigurable;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DatabaseDriverManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Edits a driver: its name, class and URL templates (one a line). Applying a driver the application does not know yet adds it.
 */
class DatabaseDriverConfigurable extends AbstractDatabaseConfigurable<DatabaseDriver> {
  private final DatabaseDriverImpl myDriver;
  /**
   * Working copy changed by the form and by addNewUrlTemplate; the stored driver only takes its
   * values in applyTemp.
   */
  private final DatabaseDriverImpl myTemp;
  private JTextField myNameField;
  private JTextField myClassField;
  private JTextArea myTemplatesArea;

  DatabaseDriverConfigurable(@NotNull DatabaseConfigEditorImpl editor, @NotNull DatabaseDriverImpl driver) {
    super(editor, editor.getSettings().facade.getProject());
    myDriver = driver;
    myTemp = driver.copy();
  }

  /** The stored driver. */
  @NotNull
  DatabaseDriverImpl getDriver() {
    return myDriver;
  }

  @NotNull
  @Override
  public DatabaseDriver getTarget() {
    return myDriver;
  }

  @NotNull
  @Override
  public DatabaseDriverImpl getTempTarget() {
    return myTemp;
  }

  @NotNull
  DatabaseDriverImpl getTempDriver() {
    return myTemp;
  }

  /** The temp driver was changed other than through the form: the form shows it again. */
  void resetFromTemp() {
    resetUiFromTemp();
  }

  /** Adds the URL template to the driver's, unless it has it. */
  void addNewUrlTemplate(@NotNull String template) {
    onUserActivity();
    // The contains check keeps one entry when the same template is added twice; the form is then
    // refilled so the text area shows the new line.
    if (!myTemp.getUrlTemplates().contains(template)) myTemp.getUrlTemplates().add(template);
    resetUiFromTemp();
    fireStateChanged();
  }

  void focusDriverClassSelector() {
    // myClassField is only assigned in createPanel, so the component is requested before the field
    // is used.
    createComponent();
    myClassField.requestFocusInWindow();
  }

  @Override
  public String getDisplayName() {
    return myTemp.getName();
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myNameField;
  }

  @NotNull
  @Override
  protected JComponent createPanel() {
    myNameField = new JTextField();
    myClassField = new JTextField();
    myTemplatesArea = new JTextArea(5, 30);
    // Zero rows means any number of rows in two columns; the templates label sits alone in its row
    // because the text area goes below, in the panel's center.
    JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
    fields.add(new JLabel(DatabaseBundle.message("label.name")));
    fields.add(myNameField);
    fields.add(new JLabel(DatabaseBundle.message("label.DatabaseDriverConfigurable.class")));
    fields.add(myClassField);
    fields.add(new JLabel(DatabaseBundle.message("label.DatabaseDriverConfigurable.url.templates")));
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.add(fields, BorderLayout.NORTH);
    panel.add(new JScrollPane(myTemplatesArea), BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected void resetUi(@NotNull DatabaseDriver temp) {
    myNameField.setText(temp.getName());
    // A null driver class shows as empty text, and applyUi turns empty text back into null, so the
    // round trip keeps it null.
    myClassField.setText(temp.getDriverClass() == null ? "" : temp.getDriverClass());
    // One template a line, so templates a and b become the text "a\nb".
    myTemplatesArea.setText(String.join("\n", temp.getUrlTemplates()));
  }

  @Override
  protected void applyUi(@NotNull DatabaseDriver temp) {
    myTemp.setName(myNameField.getText().trim());
    myTemp.setDriverClass(myClassField.getText().trim().isEmpty() ? null : myClassField.getText().trim());
    // The list is rebuilt from the text: each line is trimmed and blank lines dropped, so " a
    // \n\nb" gives [a, b]; unlike addNewUrlTemplate, repeated lines are kept.
    myTemp.getUrlTemplates().clear();
    Arrays.stream(myTemplatesArea.getText().split("\n")).map(String::trim).filter(s -> !s.isEmpty()).forEach(myTemp.getUrlTemplates()::add);
  }

  @Override
  protected void resetTemp() {
    myTemp.copyFrom(myDriver);
  }

  @Override
  protected void applyTemp() {
    myDriver.copyFrom(myTemp);
    // The stored instance, not the copy, goes to the manager, so it is the object isTempModified
    // looks for in the manager's drivers.
    DatabaseDriverManager.getInstance().addDriver(myDriver);
  }

  /** A driver the application does not know yet counts as modified. */
  @Override
  protected boolean isTempModified() {
    // A driver just created and not edited is the same as its copy but not listed by the manager,
    // so this is true and applying it adds it.
    return !myTemp.sameAs(myDriver) || !DatabaseDriverManager.getInstance().getDrivers().contains(myDriver);
  }
}
