/*
 * Rewrites a module's top-level ES6 imports into merged statements, one group per module path.
 * getModulesInfo collects the import declarations, groups the used-name infos by path, and turns
 * each non-empty group into statement texts through getMergedImports. It returns a single
 * UnusedModuleInfo that marks every old declaration for removal and uses the first one as the
 * place for the new texts. A path with no used names therefore disappears. Subclasses can change
 * the leading keywords through getImportPrefix.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.typescript.imports.ES6UnusedImportsHelper;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Optimizes the ES6 imports of a module: the imports of one module path are merged, names the code does not use are
 * dropped, and a declaration left with no names goes.
 */
public class ES6ImportOptimizer extends JSModuleImportOptimizerBase {

  /**
   * The text of one import statement made by merging.
   */
  protected static final class MergedImports {
    private final @NotNull String myText;

    public MergedImports(@NotNull String text) {
      myText = text;
    }

    public @NotNull String getText() {
      return myText;
    }
  }

  @Override
  public boolean supports(@NotNull PsiFile file) {
    return checkDialect(DialectDetector.dialectOfElement(file));
  }

  @Override
  public @NotNull Collection<UnusedModuleInfo> getModulesInfo(@NotNull PsiElement module) {
    List<ES6ImportDeclaration> declarations = getImports(module);
    if (declarations.isEmpty()) return List.of();
    Map<String, List<ES6UnusedImportsHelper.UnusedInfo>> byModule = new LinkedHashMap<>();
    // Seeding every path first fixes the map's order to the order the declarations appear in,
    // which becomes the order of the new statements.
    for (ES6ImportDeclaration declaration : declarations) byModule.computeIfAbsent(getFromText(declaration), k -> new ArrayList<>());
    for (ES6UnusedImportsHelper.UnusedInfo info : ES6UnusedImportsHelper.getUsedImports(module, declarations)) {
      // Infos are grouped by the path text of their own declaration, so two imports of the same
      // path share one group.
      byModule.get(getFromText((ES6ImportDeclaration)info.getDeclaration())).add(info);
    }
    List<String> texts = new ArrayList<>();
    byModule.forEach((fromText, infos) -> {
      // A path with no used names yields no text; since all declarations are replaced, its import
      // is removed.
      if (!infos.isEmpty()) {
        for (MergedImports merged : getMergedImports(module, null, fromText, infos)) texts.add(merged.getText());
      }
    });
    return List.of(new UnusedModuleInfo() {
      @Override
      public @NotNull List<String> getImportTexts() {
        return texts;
      }

      @Override
      public @Nullable PsiElement getAnchor() {
        // The new statements go where the first import was.
        return declarations.get(0);
      }

      @Override
      public @NotNull List<PsiElement> getOldImports() {
        return new ArrayList<>(declarations);
      }

      @Override
      public List<PsiElement> getImportsForScope(@NotNull PsiElement fakeFile) {
        // Reads back the declarations from the file made of the new texts, using the same
        // top-level scan.
        return new ArrayList<>(getImports(fakeFile));
      }
    });
  }

  /**
   * The keywords the merged statement starts with.
   */
  protected @NotNull String getImportPrefix(@NotNull Collection<ES6UnusedImportsHelper.UnusedInfo> imports) {
    return "import ";
  }

  /**
   * The statements that import the used names of one module path: the first default binding with a namespace
   * binding or the names in braces, then each binding that cannot join it; import "m" when no name is imported.
   */
  protected List<MergedImports> getMergedImports(@NotNull PsiElement module,
                                                 @Nullable Document document,
                                                 @NotNull String fromText,
                                                 @NotNull Collection<ES6UnusedImportsHelper.UnusedInfo> mergedImports) {
    String prefix = getImportPrefix(mergedImports);
    List<String> defaults = new ArrayList<>();
    List<String> namespaces = new ArrayList<>();
    List<String> named = new ArrayList<>();
    for (ES6UnusedImportsHelper.UnusedInfo info : mergedImports) {
      PsiElement element = info.getElement();
      // A namespace binding is stored as * as ns; any other imported binding counts as a default.
      if (element instanceof ES6ImportedBinding binding) {
        (binding.isNamespaceImport() ? namespaces : defaults).add(binding.isNamespaceImport() ? "* as " + binding.getText() : binding.getText());
      }
      else if (element instanceof ES6ImportSpecifier specifier && !named.contains(specifier.getText())) {
        named.add(specifier.getText());
      }
    }
    List<MergedImports> result = new ArrayList<>();
    // Example: default React and names useState, useEffect. Braces is {useState, useEffect}, first
    // is React, and joined takes that same braces string. Braces is then cleared, and one
    // statement results: import React, {useState, useEffect} from m.
    String braces = named.isEmpty() ? null : "{" + String.join(", ", named) + "}";
    String first = defaults.isEmpty() ? null : defaults.remove(0);
    // A namespace binding takes the place next to the default ahead of the braces, since one
    // statement cannot hold both; the braces then get a statement of their own.
    String joined = !namespaces.isEmpty() ? namespaces.remove(0) : braces;
    // The reference check tells whether joined is the braces string itself, so the names are not
    // written twice.
    if (joined != null && joined == braces) braces = null;
    if (first != null || joined != null) {
      String names = first != null && joined != null ? first + ", " + joined : first != null ? first : joined;
      result.add(new MergedImports(prefix + names + " from " + fromText + ";\n"));
    }
    // Each leftover default and namespace binding gets its own statement.
    for (String name : defaults) result.add(new MergedImports(prefix + name + " from " + fromText + ";\n"));
    for (String name : namespaces) result.add(new MergedImports(prefix + name + " from " + fromText + ";\n"));
    if (braces != null) result.add(new MergedImports(prefix + braces + " from " + fromText + ";\n"));
    // With no names at all, the statement keeps only the path, as import m;.
    if (result.isEmpty()) result.add(new MergedImports(prefix + fromText + ";\n"));
    return result;
  }

  private static @NotNull List<ES6ImportDeclaration> getImports(@NotNull PsiElement module) {
    List<ES6ImportDeclaration> result = new ArrayList<>();
    // Only direct children are scanned, so imports nested deeper are not collected.
    for (PsiElement child = module.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof ES6ImportDeclaration declaration) result.add(declaration);
    }
    return result;
  }

  private static @NotNull String getFromText(@NotNull ES6ImportDeclaration declaration) {
    ES6FromClause from = declaration.getFromClause();
    // A declaration without a from clause gives its module text; when neither exists, the path is
    // the empty string.
    String text = from != null ? from.getReferenceText() : declaration.getImportModuleText();
    return text != null ? text : "";
  }
}
