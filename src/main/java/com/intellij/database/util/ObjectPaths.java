package com.intellij.database.util;

import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.vfs.DatabaseElementVirtualFileUtils;
import com.intellij.util.containers.JBIterable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Object paths made from qualified names. */
public final class ObjectPaths {
  private ObjectPaths() {
  }

  /**
   * The paths an object of the kind could have under the qualified name ("db.schema.table", a dot inside a name
   * escaped): one for each way the meta model nests the kind whose depth is the number of the name's parts.
   */
  public static @NotNull JBIterable<ObjectPath> getObjectPaths(@NotNull MetaModel meta, @NotNull String qName, @NotNull ObjectKind kind) {
    String[] names = DatabaseElementVirtualFileUtils.decodeQName(qName);
    // Each list of kinds ends with the root kind, which gets no name, hence the minus one: [TABLE,
    // SCHEMA, DATABASE, ROOT] fits "db.s.t" and not "s.t".
    return meta.getPathsToRoot(kind)
      .filter(kinds -> kinds.size() - 1 == names.length)
      .map(kinds -> path(names, kinds));
  }

  /** The kinds go from the object's up to the root; the names from the outermost down. */
  private static @NotNull ObjectPath path(String @NotNull [] names, @NotNull List<ObjectKind> kinds) {
    ObjectPath path = null;
    for (int i = 0; i < names.length; i++) {
      // For [db, s, t], db takes DATABASE, s takes SCHEMA and t takes TABLE, each the parent of
      // the next.
      path = ObjectPath.create(names[i], kinds.get(names.length - 1 - i), true, null, path);
    }
    return path;
  }

  /** The path of the object from the outermost object under the root down to it; null for none or a root. */
  public static @org.jetbrains.annotations.Nullable ObjectPath of(@org.jetbrains.annotations.Nullable com.intellij.database.model.DasObject object) {
    // The root gets no path, so the recursion stops below it.
    if (object == null || object.getKind() == ObjectKind.ROOT) return null;
    // Marked quoted, and equals compares that flag, so these paths equal only other quoted paths.
    return ObjectPath.create(object.getName(), object.getKind(), true, null, of(object.getDasParent()));
  }

  /** The search path that makes the namespace current; null for none. */
  public static @org.jetbrains.annotations.Nullable SearchPath searchPathOf(@org.jetbrains.annotations.Nullable com.intellij.database.model.DasNamespace namespace) {
    return SearchPath.of(of(namespace));
  }

  /** The search path of the namespaces, in order; those that are null are left out, and null when none is left. */
  public static @org.jetbrains.annotations.Nullable SearchPath of(@org.jetbrains.annotations.NotNull java.util.List<? extends com.intellij.database.model.DasNamespace> namespaces) {
    java.util.List<ObjectPath> paths = new java.util.ArrayList<>();
    for (com.intellij.database.model.DasNamespace namespace : namespaces) {
      ObjectPath path = of(namespace);
      // Namespaces without a path are left out.
      if (path != null) paths.add(path);
    }
    return paths.isEmpty() ? null : new SearchPath(paths);
  }
}
