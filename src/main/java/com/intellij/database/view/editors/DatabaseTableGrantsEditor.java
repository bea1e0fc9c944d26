/*
 * Builds the grants tab of a table editor around a grants editor made from the DBMS's table meta
 * object and the grant controller in the table's export context. If either is missing, the tab is
 * a plain panel showing a "no grants" status, and the update methods do nothing. updateFromModel
 * fills the grants editor from the table and its columns. Any user activity in the editor runs
 * updateFromEditor, which splits the grants by column position, writes them into the column and
 * table models, and commits them. myUpdating silences that listener while the editor is being
 * filled, so loading does not write back into the model.
 */
package com.intellij.database.view.editors;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.schemaEditor.DasSchemaExporters;
import com.intellij.database.schemaEditor.DbObjectEditorFactoryHelper;
import com.intellij.database.schemaEditor.DbObjectGrantsEditor;
import com.intellij.database.schemaEditor.GrantForUser;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeGrant;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.TableEditorCaps;
import com.intellij.database.view.models.ColumnEditorModel;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.ui.UserActivityWatcher;
import com.intellij.util.Function;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.ui.StatusText;

import gnu.trove.TIntObjectHashMap;

import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseTableGrantsEditor<G extends Grants.Grant> extends DatabaseTableEditor.TabProvider {
  @Nullable private final Grants.Controller<G, ?> myController;
  @Nullable private final DbObjectGrantsEditor<G, ?> myEditor;
  private final DatabaseTableEditor myTableEditor;
  private final JComponent myComponent;
  private final BasicMetaObject<?> myMeta;
  /**
   * True only while updateFromModel runs; the activity listener returns early while it is set.
   */
  private boolean myUpdating;

  public DatabaseTableGrantsEditor(@NotNull DatabaseTableEditor tableEditor) {
    myTableEditor = tableEditor;
    Dbms dbms = tableEditor.getContext().getDbms();
    // Takes the first TABLE meta object in the DBMS meta model; this may be null, which the check
    // below handles.
    myMeta = (BasicMetaObject<?>)DbImplUtilCore.getMetaModel(dbms).findMetaObjects(ObjectKind.TABLE).first();
    myController = (Grants.Controller<G, ?>)tableEditor.getTable().model.getExportHelper().getContext().myGrantController;
    DbObjectEditorFactoryHelper factoryHelper = DbObjectEditorFactoryHelper.getInstance();
    // With no meta object or no controller there is no grants editor, and every method that needs
    // one returns early.
    myEditor = myMeta == null || myController == null ? null :
               factoryHelper.createGrantsEditor(tableEditor.getProject(), myMeta, myController);
    if (myEditor == null) {
      myComponent = new JPanel();
      // Overriding isStatusVisible keeps the message shown on the otherwise empty panel.
      StatusText text = new StatusText() {
        @Override
        protected boolean isStatusVisible() {
          return true;
        }
      };
      text.setText(DatabaseBundle.message("status.text.no.grants"));
      text.attachTo(myComponent);
    }
    else {
      myComponent = myEditor.getComponent();
      DbDataSource ds = tableEditor.getContext().getDataSource();
      myEditor.setEditedPath(getTable().getPath());
      // The edited path is set in every case, but completion is set up only when the context has a
      // data source.
      if (ds != null) {
        myEditor.initCompletion(ds, null, getTable().getPath());
      }
      UserActivityWatcher watcher = new UserActivityWatcher();
      watcher.register(myComponent);
      // Every user edit in the grants UI is written to the model, except during updateFromModel.
      watcher.addUserActivityListener(() -> {
        if (myUpdating) return;
        updateFromEditor();
      });
    }
    myComponent.setBorder(myTableEditor.getTabComponentBorder());
  }

  @Override
  public void configure(@NotNull TableEditorCaps caps) {
    setTabEnabled(caps.getGrants().isSupported());
  }

  @Nullable
  @Override
  public DatabaseForeignKeyEditor startItemEditing(@NotNull DeObject any) {
    // This tab offers no per-item editing, and isMyObject returns false, so no DeObject is sent to
    // it.
    return null;
  }

  @Override
  public boolean isMyObject(@NotNull DeObject object) {
    return false;
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @NotNull
  public TableEditorModel getTableModel() {
    return myTableEditor.getTableModel();
  }

  @Override
  public void updateFromModel() {
    if (myEditor == null) return;
    myUpdating=true;
    try {
      TIntObjectHashMap<String> colNames = new TIntObjectHashMap<>();
      // Maps each column position to its name so the editor can show column-level grants.
      for (DeColumn column : getTable().columns) colNames.put((int)column.getPosition(), column.name);
      myEditor.updateStructure(myMeta, colNames);
      // The table's grants are converted through the controller and replace what the editor
      // showed.
      myEditor.reset(DasSchemaExporters.convertGrants(getTable(), myController));
    }
    finally {
      // Clearing the flag in finally keeps the listener from staying muted after a failed reload.
      myUpdating=false;
    }
  }

  public void updateFromEditor() {
    if (myEditor==null) return;
    List<GrantForUser<G>> grants = myEditor.getGrants();
    // Grants are keyed by column position; table-level grants sit under the null key, read below.
    MultiMap<Integer, DeGrant<G>> res = DasSchemaExporters.convertGrants(grants);

    List<DeColumn> columns = getTableModel().getColumns();
    for (DeColumn column : columns) {
      ColumnEditorModel model = getTableModel().modelsCache.get(column, ColumnEditorModel.class);
      // Each column model receives only the grants stored under its own position.
      model.setGrants((List)res.get((int)column.getPosition()));
    }

    getTableModel().setGrants((List)res.get(null));

    // Column models are committed only after all grants are assigned, and the table model is
    // committed last.
    for (DeColumn column : columns) {
      getTableModel().modelsCache.get(column, ColumnEditorModel.class).commit();
    }
    getTableModel().commit();

  }

  @NotNull
  public DeTable getTable() {
    return getTableModel().getObject();
  }

  public int getGrantsCount() {
    if (myController==null) return 0;
    // Counts distinct grantees across column and table grants: two grants match if their userText
    // is equal or the controller's grantee strategy matches their keys, so one user granted on two
    // columns counts once.
    return allGrants().filter(new DbImplUtilCore.HashingStrategyUnique<DeGrant<G>>() {
      @Override
      public int computeHashCode(DeGrant<G> object) {
        return Objects.hash(object.userText, myController.getGranteeStrategy().computeHashCode(object.userKey));
      }

      @Override
      public boolean equals(DeGrant<G> o1, DeGrant<G> o2) {
        return Objects.equals(o1.userText, o2.userText) ||
               myController.getGranteeStrategy().equals(o1.userKey, o2.userKey);
      }
    }).size();
  }

  @NotNull
  private JBIterable<DeGrant<G>> allGrants() {
    // Yields every column's grants in column order, followed by the table-level grants.
    JBIterable<DeGrant<G>> result = JBIterable.from(getTable().columns)
      .flatten((Function<DeColumn, Iterable<DeGrant<G>>>)column -> (List)column.grants)
      .append((List)getTable().grants).<DeGrant<G>>map(grant -> (DeGrant<G>)grant);
    return result;
  }

  @NotNull
  @Override
  public String getTabTitle() {
    int count = getGrantsCount();
    // Uses the same count and 0/1 flag pattern as the other tabs, with the distinct grantee count.
    return DatabaseBundle.message("DatabaseTableGrantsEditor.grants", count, count == 0 ? 0 : 1);
  }

  @Nullable
  @Override
  public DatabaseEditorBaseEx getActiveEditor() {
    return null;
  }
}
