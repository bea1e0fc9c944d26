package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;

/**
 * Qualified names of database objects.
 */
public final class QNameUtil {
  private QNameUtil() {
  }

  /** The names of the object and its parents below the data source, outermost first, joined by dots. */
  public static @NotNull String getQualifiedName(@NotNull DasObject object) {
    StringBuilder sb = new StringBuilder(object.getName());
    // The root's name is left out; names are joined unescaped, so a name holding a dot reads like
    // two parts.
    for (DasObject o = object.getDasParent(); o != null && o.getKind() != ObjectKind.ROOT; o = o.getDasParent()) {
      // Inserting at the front puts the outermost name first: t in s in db gives "db.s.t".
      sb.insert(0, o.getName() + ".");
    }
    return sb.toString();
  }
}
