package com.intellij.database.diagram;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;
import com.intellij.diagram.AbstractDiagramElementManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nullable;

/** Which elements a database diagram shows as nodes. */
public final class DbDiagramElementManager extends AbstractDiagramElementManager<DbElement> {
  /** The database element the diagram is opened for: a table, or a container of tables. */
  @Override
  public @Nullable DbElement findInDataContext(DataContext context) {
    // Null when the context holds no PSI element or it is not a database element.
    return ObjectUtils.tryCast(context.getData(CommonDataKeys.PSI_ELEMENT.getName()), DbElement.class);
  }

  @Override
  public boolean isAcceptableAsNode(Object element) {
    // Objects that are not database elements are never nodes.
    return element instanceof DbElement e && isAcceptedAsNodeImpl(e);
  }

  @Override
  public String getElementTitle(DbElement element) {
    return element.getName();
  }

  /** Tables and views are shown as nodes; other objects only through the tables in them. */
  public static boolean isAcceptedAsNodeImpl(@Nullable DbElement element) {
    if (element == null) return false;
    ObjectKind kind = element.getKind();
    // TABLE, VIEW and MAT_VIEW kinds only; every other kind is rejected.
    return kind == ObjectKind.TABLE || kind == ObjectKind.VIEW || kind == ObjectKind.MAT_VIEW;
  }
}
