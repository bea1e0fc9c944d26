/*
 * Finds the root table in the context model whose name matches the import's table name. If there
 * is one, it puts an editor built by ImportUtil.createEditor in the center of a BorderLayout
 * panel; otherwise the panel stays empty. The lookup runs only in the constructor.
 */
package com.intellij.database.dbimport.ui.database;

import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.dbimport.ImportUtil;
import com.intellij.database.dbimport.ui.component.ImportComponent;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The import's target table in a table editor, once the context's model holds it.
 */
public class DatabaseTableEditorComponent extends ImportComponent<JPanel, DeTable> {
  private final JPanel myPanel = new JPanel(new BorderLayout());

  public DatabaseTableEditorComponent(@NotNull ImportEditorContext context) {
    super(context);
    for (DeObject root : context.getDeModel().getModelRoots()) {
      if (root.getKind() == ObjectKind.TABLE && root.name.equals(context.getTableName())) {
        // A null list of visible producers is passed on as an empty list.
        List<? extends ColumnDescriptor> producers = context.getBuilder().getVisibleProducers();
        myPanel.add(ImportUtil.createEditor((DeTable)root, producers == null ? Collections.emptyList() : producers, context).getComponent(),
                    BorderLayout.CENTER);
        // Stopping at the first match adds at most one editor to the panel.
        break;
      }
    }
  }

  @Override
  public @NotNull JPanel getComponent() {
    return myPanel;
  }
}
