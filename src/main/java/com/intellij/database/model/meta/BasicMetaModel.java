package com.intellij.database.model.meta;

import com.intellij.database.Dbms;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicRoot;
import org.jetbrains.annotations.NotNull;

import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

  @Override
  public @NotNull JBIterable<List<ObjectKind>> getPathsToRoot(@NotNull ObjectKind kind) {
    List<List<ObjectKind>> paths = new ArrayList<>();
    collectPaths(root, kind, new ArrayList<>(), paths);
    return JBIterable.from(paths);
  }

  private static void collectPaths(@NotNull BasicMetaObject<?> object, @NotNull ObjectKind kind,
                                   @NotNull List<ObjectKind> down, @NotNull List<List<ObjectKind>> paths) {
    down.add(object.kind);
    if (object.kind == kind) {
      List<ObjectKind> path = new ArrayList<>(down);
      Collections.reverse(path);
      paths.add(path);
    }
    else {
      // a kind met again on the way down would lead round in a circle
      for (BasicMetaObject<?> child : object.children) if (!down.contains(child.kind)) collectPaths(child, kind, down, paths);
    }
    down.remove(down.size() - 1);
  }
}
