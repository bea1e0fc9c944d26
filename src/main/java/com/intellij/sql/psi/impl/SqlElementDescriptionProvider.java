/*
 * Gives the type word that usage views show for SQL elements. Definitions and reference
 * expressions get their kind's presentable name in the DBMS of their dialect, while built-in
 * functions get the routine name for an unknown DBMS.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbPresentationCore;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.BuiltinFunction;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.usageView.UsageViewTypeLocation;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlElementDescriptionProvider implements ElementDescriptionProvider {
  @Override
  public @Nullable String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location) {
    // Every location except the usage-view type gives null.
    if (location != UsageViewTypeLocation.INSTANCE) return null;
    if (element instanceof SqlDefinition) return getKindName((SqlDefinition)element);
    if (element instanceof SqlReferenceExpression) return getKindName((SqlReferenceExpression)element);
    // Elements that are neither definitions nor references are checked last, by unwrapping them to
    // the object they stand for.
    if (SqlImplUtil.unwrapPsiToObject(element) instanceof BuiltinFunction) return DbPresentationCore.getPresentableName(ObjectKind.ROUTINE, Dbms.UNKNOWN);
    return null;
  }

  public static @Nls @NotNull String getKindName(SqlDefinition e) {
    // Both overloads work the same way: the kind comes from the element and the DBMS from its
    // dialect.
    Dbms dbms = SqlImplUtil.getSqlDialectSafe(e).getDbms();
    return DbPresentationCore.getPresentableName(e.getKind(), dbms);
  }

  public static @Nls @NotNull String getKindName(SqlReferenceExpression e) {
    Dbms dbms = SqlImplUtil.getSqlDialectSafe(e).getDbms();
    return DbPresentationCore.getPresentableName(e.getKind(), dbms);
  }
}
