package com.intellij.database.diagram;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;

import org.jetbrains.annotations.Nullable;

/** Which elements a database diagram shows as nodes. */
public final class DbDiagramElementManager {
  private DbDiagramElementManager() {
  }

  /** Tables and views are shown as nodes; other objects only through the tables in them. */
  public static boolean isAcceptedAsNodeImpl(@Nullable DbElement element) {
    if (element == null) return false;
    ObjectKind kind = element.getKind();
    return kind == ObjectKind.TABLE || kind == ObjectKind.VIEW || kind == ObjectKind.MAT_VIEW;
  }
}
