/*
 * Import optimizer for Flow-dialect files that keeps Flow's type-only imports apart from value
 * imports. getMergedImports sorts one module's imports into three groups by declaration prefix
 * kind and has the ES6 base class merge each group on its own. getImportPrefix turns a group's
 * prefix kind back into the text "import type " or "import typeof ".
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.typescript.imports.ES6UnusedImportsHelper;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowImportOptimizer extends ES6ImportOptimizer {

  @Override
  protected boolean checkDialect(@Nullable DialectOptionHolder dialect) {
    // A null dialect, or any dialect not marked as Flow, is not supported.
    return dialect != null && dialect.isFlow;
  }

  private static boolean isTypeImport(@NotNull final ES6UnusedImportsHelper.UnusedInfo info) {
    final ES6ImportExportDeclaration.ImportExportPrefixKind declarationKind = info.getDeclaration().getImportExportPrefixKind();
    return declarationKind == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE;
  }

  private static boolean isTypeOfImport(@NotNull final ES6UnusedImportsHelper.UnusedInfo info) {
    final ES6ImportExportDeclaration.ImportExportPrefixKind declarationKind = info.getDeclaration().getImportExportPrefixKind();
    return declarationKind == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPEOF;
  }

  @NotNull
  @Override
  protected String getImportPrefix(@NotNull final Collection<ES6UnusedImportsHelper.UnusedInfo> imports) {
    // Only the first item is read, so the prefix fits the whole collection only when every item
    // shares its kind, which the grouping in getMergedImports provides; an empty collection falls
    // back to the base prefix.
    final ES6UnusedImportsHelper.UnusedInfo firstItem = ContainerUtil.getFirstItem(imports);
    if (firstItem == null) return super.getImportPrefix(imports);
    if (isTypeImport(firstItem)) return "import type ";
    if (isTypeOfImport(firstItem)) return "import typeof ";
    return super.getImportPrefix(imports);
  }

  @Override
  protected List<MergedImports> getMergedImports(@NotNull PsiElement module,
                                                 @Nullable Document document,
                                                 @NotNull String fromText,
                                                 @NotNull Collection<ES6UnusedImportsHelper.UnusedInfo> mergedImports) {

    final ArrayList<MergedImports> mergedImportList = new ArrayList<MergedImports>();

    final List<ES6UnusedImportsHelper.UnusedInfo> typeImports = new ArrayList<ES6UnusedImportsHelper.UnusedInfo>();
    final List<ES6UnusedImportsHelper.UnusedInfo> typeOfImports = new ArrayList<ES6UnusedImportsHelper.UnusedInfo>();
    final List<ES6UnusedImportsHelper.UnusedInfo> simpleImports = new ArrayList<ES6UnusedImportsHelper.UnusedInfo>();

    for (ES6UnusedImportsHelper.UnusedInfo info : mergedImports) {
      Collection<ES6UnusedImportsHelper.UnusedInfo> targetList = simpleImports;
      // A declaration has one prefix kind, so at most one of these reassignments applies; anything
      // neither type nor typeof stays a plain import.
      if (isTypeImport(info)) targetList = typeImports;
      if (isTypeOfImport(info)) targetList = typeOfImports;
      targetList.add(info);
    }


    // Empty groups are skipped, so the base merge never runs on an empty collection. Results come
    // out with type imports first, then typeof, then plain ones. For example, type A, typeof B and
    // C from one module are merged in three separate calls.
    if (!typeImports.isEmpty()) mergedImportList.addAll(super.getMergedImports(module, document, fromText, typeImports));
    if (!typeOfImports.isEmpty()) mergedImportList.addAll(super.getMergedImports(module, document, fromText, typeOfImports));
    if (!simpleImports.isEmpty()) mergedImportList.addAll(super.getMergedImports(module, document, fromText, simpleImports));

    return mergedImportList;
  }
}
