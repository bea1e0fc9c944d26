package com.intellij.database.model.meta;

import com.intellij.database.Dbms;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicRoot;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    // Called after every field is set, so the root sees a complete meta model through this.
    root.attachTo(this);
  }

  /** The class of the models, as modifiable models. */
  @SuppressWarnings("unchecked")
  public @NotNull Class<? extends com.intellij.database.model.basic.BasicModModel> getApiClass() {
    // The cast is unchecked; it holds only when M is a BasicModModel type.
    return (Class<? extends com.intellij.database.model.basic.BasicModModel>)(Class<?>)modelClass;
  }

  @Override
  public @NotNull Dbms getDbms() {
    return dbms;
  }

  /** A new, empty model with its own text storage. */
  public @NotNull M newModel() {
    // Each call gives a new model; none is cached.
    return myFactory.apply(new ModelTextStorage());
  }

  public @NotNull M newModel(@NotNull ModelTextStorage storage) {
    return myFactory.apply(storage);
  }

  /**
   * The meta object of this model that stands for the other model's one: the one at the same path of kinds from the
   * root, else the first of the same kind; null when there is none.
   */
  public @Nullable BasicMetaObject<?> findBestMetaObject(@Nullable BasicMetaObject<?> other) {
    if (other == null) return null;
    List<ObjectKind> path = new ArrayList<>();
    // The path holds the kinds from just below the root down to other, outermost first; the root's
    // own kind is left out. Example: root, schema, table gives [schema, table].
    for (BasicMetaObject<?> o = other; o.getParent() != null; o = o.getParent()) path.add(0, o.kind);
    BasicMetaObject<?> found = root;
    for (ObjectKind kind : path) {
      found = found.getChild(kind);
      // A step with no child of the kind leaves found null, and the fallback below is used.
      if (found == null) break;
    }
    // When other is a root itself, the path is empty and only root's kind is checked.
    if (found != null && found.kind == other.kind) return found;
    // Fallback, breadth first, so the shallowest meta object of the kind wins. The contains check
    // keeps a child reached twice from being queued again.
    List<BasicMetaObject<?>> queue = new ArrayList<>(List.of(root));
    for (int i = 0; i < queue.size(); i++) {
      BasicMetaObject<?> o = queue.get(i);
      if (o.kind == other.kind) return o;
      for (BasicMetaObject<?> child : o.children) if (!queue.contains(child)) queue.add(child);
    }
    return null;
  }

  @Override
  public @NotNull JBIterable<List<ObjectKind>> getPathsToRoot(@NotNull ObjectKind kind) {
    List<List<ObjectKind>> paths = new ArrayList<>();
    // Every path that reaches the kind is gathered, not just the first.
    collectPaths(root, kind, new ArrayList<>(), paths);
    return JBIterable.from(paths);
  }

  private static void collectPaths(@NotNull BasicMetaObject<?> object, @NotNull ObjectKind kind,
                                   @NotNull List<ObjectKind> down, @NotNull List<List<ObjectKind>> paths) {
    // Down holds kinds from the root to this object; the copy is reversed to run from the kind up
    // to the root, e.g. table, schema, root.
    down.add(object.kind);
    // The search stops at a match on each branch, so the kind is not searched for below itself.
    if (object.kind == kind) {
      List<ObjectKind> path = new ArrayList<>(down);
      Collections.reverse(path);
      paths.add(path);
    }
    else {
      // a kind met again on the way down would lead round in a circle
      for (BasicMetaObject<?> child : object.children) if (!down.contains(child.kind)) collectPaths(child, kind, down, paths);
    }
    // Undone on the way back, so each sibling starts from the same prefix.
    down.remove(down.size() - 1);
  }

  /** The meta objects of the kind, the root's tree searched breadth first. */
  @Override
  public @NotNull JBIterable<BasicMetaObject<?>> findMetaObjects(@NotNull com.intellij.database.model.ObjectKind kind) {
    List<BasicMetaObject<?>> found = new java.util.ArrayList<>();
    java.util.ArrayDeque<BasicMetaObject<?>> queue = new java.util.ArrayDeque<>(List.of(root));
    // Compared by identity: a meta object reachable through several parents is reported once.
    java.util.Set<BasicMetaObject<?>> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    while (!queue.isEmpty()) {
      BasicMetaObject<?> meta = queue.poll();
      if (!seen.add(meta)) continue;
      if (meta.kind == kind) found.add(meta);
      // Children already seen are still queued; the check on polling drops them.
      queue.addAll(meta.children);
    }
    return JBIterable.from(found);
  }
}
