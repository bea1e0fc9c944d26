/*
 * Provides static factories and callbacks for the table and object refactoring dialogs. The
 * factories build a DbTableDialog or DbObjectDialog and configure it for adding or modifying
 * before returning it, so callers receive a ready dialog. runOnceValid runs a callback at once
 * when every editor in the state is valid. Otherwise it defers the callback to the next validation
 * change notification. bootstrap chains two such waits around computing the object to edit. The
 * canAdd checks accept only TABLE kinds and then ask the table editor capabilities whether the
 * matching part can be changed.
 */
package com.intellij.database.view.ui;

import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.editors.DatabaseEditorState;
import com.intellij.database.view.models.EditorModelBase;
import com.intellij.openapi.util.Computable;
import com.intellij.util.containers.JBIterable;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DbRefactoringDialogHelper {

  @NotNull
  public static DbTableDialog newAddTableDialog(@NotNull DatabaseEditorContext context,
                                                @Nullable BasicSchema schema,
                                                @NotNull String tabName,
                                                @NotNull Collection<String> colNames) {
    DbTableDialog dialog = new DbTableDialog(context);
    dialog.setTable(dialog.createTable(schema, tabName, colNames), false);
    return dialog;
  }

  @NotNull
  public static DbTableDialog newModifyTableDialog(@NotNull DatabaseEditorContext context, @NotNull BasicTable table) {
    // Delegates with forceCreate set to false.
    return newModifyTableDialog(context, table, false);
  }

  @NotNull
  public static DbTableDialog newModifyTableDialog(@NotNull DatabaseEditorContext context, @NotNull BasicTable table, boolean forceCreate) {
    DbTableDialog dialog = new DbTableDialog(context);
    // forceCreate is passed straight through as the second argument of configureForModification.
    dialog.configureForModification(table, forceCreate);
    return dialog;
  }

  @NotNull
  public static DbObjectDialog newAddObjectDialog(@NotNull DatabaseEditorContext context,
                                                  @Nullable BasicElement parent,
                                                  @NotNull String name,
                                                  @NotNull ObjectKind kind) {
    DbObjectDialog dialog = new DbObjectDialog(context, kind);
    DeObject object = dialog.createEmptyTemplate(parent, kind);
    // Replaces the "new_<code>" placeholder name from createEmptyTemplate before the editor is
    // configured, so the editor shows the caller's name.
    object.name = name;
    dialog.configureForCreation(object, false);
    return dialog;
  }

  /**
   * When the state is not yet valid, the callback fires on the first change notification from
   * validationTopic, and validity is not checked again at that point.
   */
  public static void runOnceValid(@NotNull DatabaseEditorState state, @NotNull Runnable r) {
    if (state.areAllEditorsValid()) {
      r.run();
    }
    else {
      state.validationTopic.addListener(new EditorModelBase.Listener() {
        @Override
        public void changed() {
          // The finally block unregisters the listener even if r throws, which keeps the listener
          // one-shot.
          try {
            r.run();
          }
          finally {
            state.validationTopic.removeListener(this);
          }
        }
      });
    }
  }

  public static void runOnceValid(@NotNull AbstractDbRefactoringDialog<?> dialog, @NotNull Runnable r) {
    runOnceValid(dialog.getState(), r);
  }

  /**
   * The object is computed only after the dialog first becomes valid. Item editing starts only
   * after another runOnceValid pass, which runs at once if the state is already valid.
   */
  public static DbTableDialog bootstrap(@NotNull DbTableDialog dialog, @NotNull Computable<? extends DeObject> comp) {
    runOnceValid(dialog, () -> {
      DeObject toModify = comp.compute();
      runOnceValid(dialog, () -> dialog.startItemEditing(toModify));
    });
    return dialog;
  }

  /**
   * The cast to T is unchecked, so a wrong element type fails only where the result is used. Each
   * element is exported with the flag set to true.
   */
  public static <T extends DeObject> JBIterable<T> export(@NotNull DbTableDialog dialog, @NotNull Iterable<? extends BasicElement> objects) {
    //noinspection unchecked
    return JBIterable.from(objects).transform(o -> (T)dialog.export(o, true));
  }

  public static boolean canAddColumn(@NotNull DatabaseEditorContext context, @NotNull DasTable table) {
    // A non-TABLE kind returns false through short-circuiting without consulting the capabilities.
    // The capabilities are requested with true.
    return table.getKind() == ObjectKind.TABLE && context.getSchemaEditor().getDbEditorCaps().getTableEditorCaps(true).getColumns().canDoAnything();
  }

  public static boolean canAddIndex(@NotNull DatabaseEditorContext context, @NotNull DasTable table) {
    // Same gate as canAddColumn, but it checks the index capabilities obtained with false.
    return table.getKind() == ObjectKind.TABLE &&
           context.getSchemaEditor().getDbEditorCaps().getTableEditorCaps(true).getIndexCaps(false).canDoAnything();
  }

  public static boolean canAddPrimaryKey(@NotNull DatabaseEditorContext context, @NotNull DasTable table) {
    // Same gate, checking whether the primary key capabilities allow any change.
    return table.getKind() == ObjectKind.TABLE && context.getSchemaEditor().getDbEditorCaps().getTableEditorCaps(true).getPrimaryKey().canDoAnything();
  }

  public static boolean canAddForeignKey(@NotNull DatabaseEditorContext context, @NotNull DasTable table) {
    // Same gate, checking the foreign key capabilities obtained with false.
    return table.getKind() == ObjectKind.TABLE &&
           context.getSchemaEditor().getDbEditorCaps().getTableEditorCaps(true).getForeignKeyCaps(false).canDoAnything();
  }
}
