package com.intellij.database.dbimport;

import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the import table editor works on: the import's context and the source columns the target columns are filled
 * from, in order.
 */
public class ImportEditorState<T extends ColumnDescriptor> {
  private final ImportEditorContext myContext;
  private final List<? extends T> myDescriptors;

  public ImportEditorState(@NotNull ImportEditorContext context, @NotNull List<? extends T> descriptors) {
    myContext = context;
    // The list is kept as given, so later changes by the caller show here.
    myDescriptors = descriptors;
  }

  public @NotNull ImportEditorContext getContext() {
    return myContext;
  }

  public @NotNull List<? extends T> getDescriptors() {
    // In the order the target columns are filled.
    return myDescriptors;
  }
}
