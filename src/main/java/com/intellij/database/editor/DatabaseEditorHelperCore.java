package com.intellij.database.editor;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPackage;
import com.intellij.database.psi.DbRoutine;
import com.intellij.database.psi.DbTable;
import org.jetbrains.annotations.NotNull;

/**
 * What the editors of database objects know without the IDE's editors: whether an object's source text can be read
 * from its database.
 */
public class DatabaseEditorHelperCore {
  /**
   * Whether the database keeps a definition of the element that can be loaded as it is: packages, their bodies and
   * members, routines, and tables, views, sequences and synonyms.
   */
  public static boolean isRawDefinitionAvailable(@NotNull DbElement element) {
    ObjectKind kind = element.getKind();
    // Packages, package bodies and anything whose parent is a package count, whatever their own
    // class.
    if (kind == ObjectKind.PACKAGE || kind == ObjectKind.BODY || element.getParent() instanceof DbPackage) return true;
    // Any routine counts.
    if (element instanceof DbRoutine) return true;
    // A DbTable counts only for these four kinds. Everything else has no raw definition.
    return element instanceof DbTable &&
           (kind == ObjectKind.TABLE || kind == ObjectKind.VIEW || kind == ObjectKind.SEQUENCE || kind == ObjectKind.SYNONYM);
  }
}
