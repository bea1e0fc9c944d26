package com.intellij.database.model.meta;

import com.intellij.database.Dbms;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.basic.BasicRoot;
import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

/** What the models of one database system are made of: the meta object of their root, and how a model is made. */
public class BasicMetaModel<M> implements MetaModel {
  public final @NotNull Dbms dbms;
  public final @NotNull BasicMetaObject<? extends BasicRoot> root;
  public final @NotNull Class<M> modelClass;
  private final Function<? super ModelTextStorage, ? extends M> myFactory;

  public BasicMetaModel(@NotNull Dbms dbms,
                        @NotNull BasicMetaObject<? extends BasicRoot> root,
                        @NotNull Class<M> modelClass,
                        @NotNull Function<? super ModelTextStorage, ? extends M> factory) {
    this.dbms = dbms;
    this.root = root;
    this.modelClass = modelClass;
    myFactory = factory;
    root.attachTo(this);
  }

  @Override
  public @NotNull Dbms getDbms() {
    return dbms;
  }

  /** A new, empty model with its own text storage. */
  public @NotNull M newModel() {
    return myFactory.apply(new ModelTextStorage());
  }

  public @NotNull M newModel(@NotNull ModelTextStorage storage) {
    return myFactory.apply(storage);
  }
}
