package com.intellij.database.schemaEditor;

import com.intellij.openapi.project.Project;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;
import com.intellij.util.ui.AbstractTableCellEditor;
import org.jetbrains.annotations.NotNull;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/** A table cell editor of an object's name: an icon of its kind and a field that completes names of the objects offered. */
public abstract class ObjectEditorBase<T> extends AbstractTableCellEditor {
  public final TextFieldWithAutoCompletionListProvider<T> myCompletion;
  public final TextFieldWithAutoCompletion<T> myField;
  public final JLabel myIcon = new JLabel();
  public final JPanel myComponent = new JPanel(new BorderLayout());

  protected ObjectEditorBase(@NotNull Project project) {
    // Called from the constructor, before a subclass's own fields are set, so
    // createCompletionProvider must not rely on them.
    myCompletion = createCompletionProvider();
    myField = new TextFieldWithAutoCompletion<>(project, myCompletion, false, "");
    // The kind icon sits left of the name field, which takes the rest of the width.
    myComponent.add(myIcon, BorderLayout.WEST);
    myComponent.add(myField, BorderLayout.CENTER);
  }

  protected abstract @NotNull TextFieldWithAutoCompletionListProvider<T> createCompletionProvider();
}
