/*
 * Collects several string values for one argument into a read-only text field, shown comma-joined,
 * and emits them as one command-line argument through DbCliUtil.fromListToArgument. Values come
 * either from selected database elements through configure or from parsed lexemes through
 * changeState. Both feed myStrings, and the field text mirrors that list. A browse button opens a
 * popup with the full soft-wrapped text; it is visible only when the text needs more than one
 * field-width row.
 */
package com.intellij.database.cli.component;

import com.intellij.database.cli.CliContextDescriptor;
import com.intellij.database.cli.CliLexeme;
import com.intellij.database.cli.DbCliUtil;
import com.intellij.database.cli.argument.StringCliArgument;
import com.intellij.database.dataSource.url.ui.UniformLookSettingsProvider;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.EditorTextField;
import com.intellij.util.ui.GraphicsUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public class CliMultiParametersUneditableTextField extends CliUneditableTextField {
  private final TextFieldWithBrowseButton myFieldWithBrowseButton;
  /**
   * Unquoted values in the order they arrived; getFullArgument builds its output from this list,
   * not from the field text.
   */
  private final List<String> myStrings = new ArrayList<>();

  public CliMultiParametersUneditableTextField(StringCliArgument argument) {
    super(argument);
    myFieldWithBrowseButton = new TextFieldWithBrowseButton(myField, new MyActionListener());
    // Button visibility is recomputed on both text changes and resizes, since the row count
    // depends on the text and the field width.
    myField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        updateButton();
      }
    });
    myField.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        updateButton();
      }
    });
  }

  private void updateButton() {
    final int count = getRowCount(myField.getText());
    myFieldWithBrowseButton.getButton().setVisible(count > 1);
  }

  // number of field-width rows the text would take, capped at 6
  private int getRowCount(@NotNull String text) {
    final int fieldWidth = myField.getWidth();
    // Before layout the width is 0, so this returns 0: the button stays hidden and no division by
    // zero occurs.
    if (fieldWidth == 0) return 0;
    int stringWidth = GraphicsUtil.stringWidth(text, myField.getFont());
    // Rounds up and caps the result. Text 250 px wide in a 100 px field gives 2 + 1 = 3 rows, and
    // 1000 px gives 10, capped to 6.
    return Math.min(stringWidth / fieldWidth + (stringWidth % fieldWidth > 0 ? 1 : 0), 6);
  }

  @Override
  public boolean configure(@NotNull Collection<DbElement> elements, @NotNull CliContextDescriptor cd) {
    // Replaces any earlier values rather than appending.
    myStrings.clear();
    myStrings.addAll(((StringCliArgument)getArgument()).getStringsFromElements(elements, cd));
    myField.setText(StringUtil.join(myStrings, ", "));
    return true;
  }

  @Override
  public void changeState(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    // Unless the context reports this component as checked out, earlier values are dropped and
    // this lexeme starts a new list; otherwise the value is appended.
    if (!cd.checkedOut(this)) {
      myField.setText("");
      myStrings.clear();
    }

    String value = getArgument().getComponentValue(text, current, next, cd);
    // A lexeme without a value adds nothing.
    if (value == null) return;
    // Stored unquoted with the argument's unquoter; getFullArgument reapplies the quoter.
    String parameter = DbCliUtil.clearString(value, ((StringCliArgument)getArgument()).getUnquoter());
    myStrings.add(parameter);
    myField.setText(StringUtil.join(myStrings, ", "));
  }

  @Override
  public void reset(@NotNull CliContextDescriptor cd) {
    super.reset(cd);
    // The list is cleared here too, since getFullArgument reads myStrings rather than the field.
    myStrings.clear();
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myFieldWithBrowseButton;
  }

  @NotNull
  @Override
  public String getFullArgument(@NotNull CliContextDescriptor cd) {
    Function<String, String> quoter = ((StringCliArgument)getArgument()).getQuoter();
    // An empty list yields an empty string, so the prefix is not emitted alone.
    return myStrings.isEmpty() ? "" : DbCliUtil.fromListToArgument(myStrings, getArgument().getPrefix(), quoter);
  }

  private void showFullText() {
    String text = myField.getText();
    EditorTextField field = new EditorTextField(EditorFactory.getInstance().createDocument(text), null, FileTypes.PLAIN_TEXT, true, false);
    field.addSettingsProvider(editor -> {
      editor.getSettings().setUseSoftWraps(true);
      editor.setVerticalScrollbarVisible(true);
    });
    field.addSettingsProvider(new UniformLookSettingsProvider());
    final int count = getRowCount(text);
    field.setPreferredWidth(myField.getWidth());
    // Height uses the same capped row count as the button, so 3 rows of a 24 px field give 72 px.
    final Dimension size = new Dimension(myField.getWidth(), myField.getHeight() * count);
    field.setPreferredSize(size);
    // Focus is not requested, so keyboard focus stays where it was while the popup is open.
    JBPopupFactory.getInstance().createComponentPopupBuilder(field, null).setRequestFocus(false).createPopup().showUnderneathOf(myField);
  }

  private class MyActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      showFullText();
    }
  }
}
