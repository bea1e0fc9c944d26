/*
 * Edits the name and comment of a database or schema in two text fields, each editable only where
 * the caps allow. Every keystroke copies the field's text into the object's editor model; a name
 * change also re-checks the name and reports the result to the shared state, which tells its topic
 * when validity flips.
 */
package com.intellij.database.view.editors;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.ObjectEditorCaps;
import com.intellij.database.view.models.ObjectEditorModel;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.util.ui.FormBuilder;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor of a database or schema: its name and comment, each editable as the caps allow. What is typed goes into
 * the object's editor model, and the shared state learns whether the name is valid.
 */
public class DatabaseObjectEditor extends DatabaseEditorBaseEx {
  private final DatabaseEditorState myState;
  private final ObjectEditorModel<?> myModel;
  private final JTextField myNameField = new JTextField(30);
  private final JTextField myCommentField = new JTextField(30);
  private final JComponent myComponent;

  public DatabaseObjectEditor(@NotNull DatabaseEditorState state, @NotNull ObjectEditorCaps caps, @NotNull ObjectEditorModel<?> model) {
    myState = state;
    myModel = model;
    // Fields are filled before the listeners are added, so setting the initial text does not write
    // back into the model or change validity.
    myNameField.setText(model.getName());
    myCommentField.setText(StringUtil.notNullize(model.getComment()));
    myNameField.setEditable(caps.canEditName());
    myCommentField.setEditable(caps.canEditDetails());
    myNameField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        myModel.setName(myNameField.getText());
        // The model is updated first because validate reads the name from the model, not from the
        // field.
        myState.setValid(DatabaseObjectEditor.this, validate() == null);
      }
    });
    myCommentField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        // An empty field is stored as a null comment, the reverse of the notNullize used when
        // filling the field.
        myModel.setComment(StringUtil.nullize(myCommentField.getText()));
      }
    });
    myComponent = FormBuilder.createFormBuilder()
      .addLabeledComponent(DatabaseBundle.message("label.name"), myNameField)
      .addLabeledComponent(DatabaseBundle.message("label.comment"), myCommentField)
      .getPanel();
    // Validity is reported at once, so a new object with no name counts as invalid before anything
    // is typed.
    myState.setValid(this, validate() == null);
  }

  @NotNull
  public ObjectEditorModel<?> getObjectModel() {
    return myModel;
  }

  @NotNull
  public JTextField getNameEditor() {
    return myNameField;
  }

  /** The problem with what is typed, or null: a database or schema needs a name. */
  @Nullable
  public ValidationInfo validate() {
    // A name of only spaces, such as "  ", is rejected just like an empty or null one.
    if (StringUtil.isEmptyOrSpaces(myModel.getName())) {
      return new ValidationInfo(DatabaseBundle.message("dialog.message.name.empty"), myNameField);
    }
    return null;
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myComponent;
  }
}
