/*
 * Fills an IndexEditorModel through the fluent index-builder interface. Items are added by reading
 * getItems(), appending new DeIndex.Item entries and writing the list back with setItems(). Each
 * entry's column is first passed through EditorModelUtil.stubbize against the model's table.
 * Uniqueness goes straight to the model, and commit() forwards to it.
 */
package com.intellij.database.view.models.builder;

import com.intellij.database.model.DasIndex;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeIndex;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.schemaEditor.model.build.DeBuilderBase;
import com.intellij.database.schemaEditor.model.build.DeIndexBuilder;
import com.intellij.database.view.models.EditorModelUtil;
import com.intellij.database.view.models.IndexEditorModel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

public class IndexModelBuilder<Self extends IndexModelBuilder<?>> extends DeBuilderBase<Self> implements DeIndexBuilder<Self> {
  protected final @NotNull IndexEditorModel myIndexModel;

  protected IndexModelBuilder(@NotNull IndexEditorModel indexModel) {
    myIndexModel = indexModel;
  }

  @Override
  public Self addItem(@NotNull DeColumn col, @NotNull DasIndex.Sorting sorting) {
    // Requires the model to have a table, since table.model is read. With items [(a, s1)],
    // addItem(b, s2) stores [(a, s1), (b, s2)].
    DeTable table = myIndexModel.getTable();
    myIndexModel.setItems(ContainerUtil.append(myIndexModel.getItems(), new DeIndex.Item(EditorModelUtil.stubbize(col, table, table.model), sorting)));
    return self();
  }

  /**
   * Every column in cols gets the same sorting. The new items follow the existing ones in
   * iteration order, and an empty iterable leaves the items unchanged.
   */
  public Self addColumns(@NotNull Iterable<DeColumn> cols, @NotNull DasIndex.Sorting sorting) {
    DeTable table = myIndexModel.getTable();
    myIndexModel.setItems(
      ContainerUtil.concat(myIndexModel.getItems(), JBIterable.from(cols).transform(column -> {
        return new DeIndex.Item(EditorModelUtil.stubbize(column, table, table.model), sorting);
      }).toList()));
    return self();
  }

  @Override
  public Self setUnique(boolean unique) {
    myIndexModel.setUnique(unique);
    return self();
  }

  public Self commit() {
    myIndexModel.commit();
    return self();
  }
}
