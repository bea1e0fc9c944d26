package com.intellij.database.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.util.DbImplUtilCore;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes new, empty models of the database systems whose meta models the project has, on one text storage. */
public class ModelFactory {
  private final ModelTextStorage myStorage;

  public ModelFactory(@NotNull ModelTextStorage storage) {
    myStorage = storage;
  }

  /** A new model of the database system, of the class given; fails when the project has no such model of it. */
  public @NotNull BasicModModel createModel(@NotNull Dbms dbms, @NotNull Class<? extends BasicModModel> modelClass) {
    // The model is made before the class check. A wrong or missing model is dropped with
    // IllegalArgumentException, since isInstance is false for null.
    BasicModModel model = createModel(dbms);
    if (!modelClass.isInstance(model)) throw new IllegalArgumentException("No " + modelClass.getSimpleName() + " model of " + dbms);
    return model;
  }

  /** A new model of the database system, or null when the project has no model of it. */
  public @Nullable BasicModModel createModel(@NotNull Dbms dbms) {
    // Each call makes a fresh model on the shared storage.
    return DbImplUtilCore.getMetaModel(dbms) instanceof BasicMetaModel<?> meta ? (BasicModModel)meta.newModel(myStorage) : null;
  }
}
