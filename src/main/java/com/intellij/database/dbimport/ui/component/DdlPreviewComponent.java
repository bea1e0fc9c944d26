/*
 * Builds CREATE TABLE text from the root table in the context's model whose name equals the
 * import's table name, and shows it in a read-only text area. The text is computed once, in the
 * constructor, so later model changes are not shown.
 */
package com.intellij.database.dbimport.ui.component;

import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;

import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only preview of the statement that makes the import's new table.
 */
public class DdlPreviewComponent extends ImportComponent<JTextArea, String> {
  private final JTextArea myTextArea = new JTextArea();

  public DdlPreviewComponent(@NotNull ImportEditorContext context) {
    super(context);
    myTextArea.setEditable(false);
    myTextArea.setText(getDdl(context));
  }

  @Override
  public @NotNull JTextArea getComponent() {
    return myTextArea;
  }

  /** CREATE TABLE for the table of the context's model named as the import's table; empty when there is none yet. */
  static @NotNull String getDdl(@NotNull ImportEditorContext context) {
    DeTable table = findTable(context);
    if (table == null) return "";
    StringBuilder sb = new StringBuilder("CREATE TABLE ");
    DeObject parent = table.getParent();
    // A schema prefix is added only when the parent's name is not empty: parent "public" and table
    // "t" give "CREATE TABLE public.t".
    if (parent != null && !parent.name.isEmpty()) sb.append(parent.name).append('.');
    sb.append(table.name).append("\n(");
    for (int i = 0; i < table.columns.size(); i++) {
      DeColumn column = table.columns.get(i);
      // The first column gets no leading comma, so columns "id int" and "name text" become "id
      // int," and "name text" on separate indented lines.
      sb.append(i == 0 ? "\n    " : ",\n    ").append(column.name).append(' ').append(column.dataType);
    }
    return sb.append("\n);").toString();
  }

  private static @Nullable DeTable findTable(@NotNull ImportEditorContext context) {
    for (DeObject root : context.getDeModel().getModelRoots()) {
      // Only model roots are searched, and the first TABLE whose name is exactly equal wins.
      if (root.getKind() == ObjectKind.TABLE && root.name.equals(context.getTableName())) return (DeTable)root;
    }
    return null;
  }
}
