/*
 * Fills a TableKeyEditorModel through the fluent key-builder interface, keeping its column list as
 * plain columns. Each added column passes through EditorModelUtil.stubbize against the model's
 * table and is appended to getColumns(). The list is then stored back with setColumns(), and
 * commit() forwards to the model.
 */
package com.intellij.database.view.models.builder;

import com.intellij.database.model.DasIndex;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.schemaEditor.model.build.DeBuilderBase;
import com.intellij.database.schemaEditor.model.build.DeKeyBuilder;
import com.intellij.database.view.models.EditorModelUtil;
import com.intellij.database.view.models.TableKeyEditorModel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

public class KeyModelBuilder<Self extends KeyModelBuilder<?>> extends DeBuilderBase<Self> implements DeKeyBuilder<Self> {

  protected final @NotNull TableKeyEditorModel myKeyModel;

  protected KeyModelBuilder(@NotNull TableKeyEditorModel indexModel) {
    myKeyModel = indexModel;
  }

  @Override
  public Self addColumn(@NotNull DeColumn col) {
    // The model must already have a table, because table.model is dereferenced. A column added
    // twice appears twice, since append does no duplicate check.
    DeTable table = myKeyModel.getTable();
    myKeyModel.setColumns(ContainerUtil.append(myKeyModel.getColumns(), EditorModelUtil.stubbize(col, table, table.model)));
    return self();
  }

  /**
   * New columns follow the existing ones in iteration order.
   */
  public Self addColumns(@NotNull Iterable<DeColumn> cols, @NotNull DasIndex.Sorting sorting) {
    DeTable table = myKeyModel.getTable();
    myKeyModel.setColumns(ContainerUtil.concat(myKeyModel.getColumns(), JBIterable.from(cols).map(c -> EditorModelUtil.stubbize(c, table, table.model)).toList()));
    return self();
  }

  public Self commit() {
    myKeyModel.commit();
    return self();
  }
}
