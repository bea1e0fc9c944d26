/*
 * Wraps a ColumnEditorModel in the fluent column-builder interface. Each setter writes straight
 * into the model and returns self() so calls can be chained, and commit() forwards to the model's
 * own commit once values are set.
 */
package com.intellij.database.view.models.builder;

import com.intellij.database.schemaEditor.model.build.DeBuilderBase;
import com.intellij.database.schemaEditor.model.build.DeColumnBuilder;
import com.intellij.database.view.models.ColumnEditorModel;

import org.jetbrains.annotations.NotNull;

public class ColumnModelBuilder<Self extends ColumnModelBuilder<?>> extends DeBuilderBase<Self> implements DeColumnBuilder<Self> {
  protected final @NotNull ColumnEditorModel myColumnModel;

  protected ColumnModelBuilder(@NotNull ColumnEditorModel columnModel) {
    myColumnModel = columnModel;
  }

  @Override
  public Self withType(@NotNull String dataType) {
    myColumnModel.setDataType(dataType);
    return self();
  }

  public Self commit() {
    myColumnModel.commit();
    return self();
  }
}
