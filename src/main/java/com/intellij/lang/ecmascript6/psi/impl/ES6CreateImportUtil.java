package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.JSFileReference;
import com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.util.ArrayUtilRt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers that make import statements.
 */
public final class ES6CreateImportUtil {
  private ES6CreateImportUtil() {
  }

  /**
   * The package a typings folder name stands for: scope__name gives @scope/name; a name without __ stays.
   */
  @NotNull
  public static String convertScopedTypesName(@NotNull String name) {
    // Only the first __ splits, and only when it is not at the start. For example, foo__bar gives
    // @foo/bar, a__b__c gives @a/b__c, and __x stays __x.
    int separator = name.indexOf("__");
    return separator > 0 ? "@" + name.substring(0, separator) + "/" + name.substring(separator + 2) : name;
  }

  /**
   * Where imports for the place go: the nearest module declared by a string around it (any module declaration or
   * namespace when the import is not from a module), else the module or file the place is in.
   */
  @Nullable
  public static PsiElement getScopeToAdd(@NotNull PsiElement place, boolean fromExternalModule) {
    // The walk climbs by getContext rather than getParent, so code placed in another element's
    // context reaches that context's module or file.
    for (PsiElement current = place; current != null; current = current.getContext()) {
      // With fromExternalModule, only external modules stop the walk. Namespaces and other inner
      // modules are passed over.
      if (current instanceof TypeScriptModule && (!fromExternalModule || ((TypeScriptModule)current).isExternal())) return current;
      // A file or embedded module always stops the walk, so null only comes from a chain of
      // contexts that ends without one.
      if (current instanceof PsiFile || ES6PsiUtil.isEmbeddedModule(current)) return current;
    }
    return null;
  }

  /** The files whose exports an import at the place may bring in: those a name at the place may resolve to. */
  @NotNull
  public static com.intellij.psi.search.GlobalSearchScope createSymbolToImportSearchScope(@NotNull Project project, @NotNull PsiElement place) {
    return com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getResolveScope(place);
  }

  /**
   * Whether an import can bring the element to the place: it is in a module (a file that imports or exports, or a
   * declared module) that is not the place's own, and the place's executor has a form to import it in.
   */
  public static boolean isAvailableForImport(@NotNull JSElement element, @NotNull com.intellij.lang.javascript.modules.JSImportPlaceInfo placeInfo) {
    // Both must hold: the element sits in some module, and the executor has an import form for it
    // at this place.
    return ES6PsiUtil.findExternalModule(element) != null && ES6AddImportExecutor.getImportType(element, placeInfo.getPlace()) != null;
  }

  /** Whether a name of an export clause can be imported by its name: it has one, and it is not exported as the default. */
  public static boolean isAcceptableExportSpecifier(@NotNull com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier specifier) {
    String name = ES6PsiUtil.getExportedName(specifier);
    // An empty name counts as no name. A default export is left out here.
    return name != null && !name.isEmpty() && !specifier.isExportDefault();
  }

  /** The module or file whose imports the place's imports join (as getScopeToAdd finds it for an import from a module). */
  @Nullable
  public static PsiElement getExternalModuleScope(@NotNull PsiElement place) {
    return getScopeToAdd(place, true);
  }

  /**
   * The nearest folder above the file that has one of the names (a node_modules folder), with the folder just inside
   * it on the way to the file (the package's folder); null when no folder above has such a name.
   */
  @Nullable
  public static Pair<VirtualFile, VirtualFile> findParentLibraryDirectory(@NotNull Project project,
                                                                         @Nullable VirtualFile file,
                                                                         @NotNull java.util.Set<String> libraryDirNames) {
    VirtualFile child = file;
    // The walk starts at the file's parent, so the file itself never matches, and child trails one
    // step behind dir. For example, /p/node_modules/lodash/fp.js gives (node_modules, lodash).
    // With a null file the result is null.
    for (VirtualFile dir = file == null ? null : file.getParent(); dir != null; child = dir, dir = dir.getParent()) {
      if (libraryDirNames.contains(dir.getName())) return Pair.create(dir, child);
    }
    return null;
  }

  /** Puts the import among the imports of the scope, at the place the order of module names gives. */
  public static void findPlaceAndInsertES6Import(@NotNull PsiElement scope, @NotNull PsiElement importPsi, @NotNull String moduleName,
                                                 @Nullable Editor editor) {
    insert(scope, importPsi, ES6ImportPsiUtil.findPlaceByModuleName(scope, moduleName));
  }

  /** Puts the import after the imports of the scope (before its first statement when it has none). */
  public static void findPlaceAndInsertAnyImport(@NotNull PsiElement scope, @NotNull PsiElement importPsi, @Nullable Editor editor) {
    insert(scope, importPsi, ES6ImportPsiUtil.findPlaceForImport(scope));
  }

  /** Adds the import after (first is true) or before the anchor, on a line of its own. */
  private static void insert(@NotNull PsiElement scope, @NotNull PsiElement importPsi, @NotNull Pair<Boolean, PsiElement> place) {
    PsiElement anchor = place.second;
    // With no anchor, the import goes at the end of the scope.
    if (anchor == null) {
      scope.add(importPsi);
    }
    else if (place.first) {
      // After the anchor, the newline goes before the import so that it starts its own line.
      PsiElement added = scope.addAfter(importPsi, anchor);
      scope.addBefore(new PsiWhiteSpaceImpl("\n"), added);
    }
    else {
      // Before the anchor, the newline goes after the import so that the anchor keeps its own
      // line.
      PsiElement added = scope.addBefore(importPsi, anchor);
      scope.addAfter(new PsiWhiteSpaceImpl("\n"), added);
    }
  }

  /** Completes an import written without from: adds from and the quoted module name (before the final ;). */
  public static void insertFromClause(@NotNull ES6ImportExportDeclarationPart part,
                                      @NotNull ES6ImportExportDeclaration declaration,
                                      @NotNull String quotedModuleName) {
    // A throwaway import is parsed only to take its from clause. The binding a just makes it
    // parse.
    ES6ImportDeclaration template =
      JSPsiElementFactory.createJSSourceElement("import a from " + quotedModuleName, declaration, ES6ImportDeclaration.class);
    ES6FromClause clause = template.getFromClause();
    // When the template yields no from clause, the declaration is left unchanged.
    if (clause == null) return;
    PsiElement last = declaration.getLastChild();
    // With a trailing semicolon, the anchor is the child before it, so the clause lands ahead of
    // the semicolon: import a from "m";
    PsiElement anchor = last != null && last.getNode().getElementType() == JSTokenTypes.SEMICOLON ? last.getPrevSibling() : last;
    // The space is added first and the clause is placed after it, so the two stay in order.
    PsiElement space = declaration.addAfter(new PsiWhiteSpaceImpl(" "), anchor);
    declaration.addAfter(clause, space);
  }

  /** The import of the element from the module file under the name, with the module named as the builder finds first. */
  @Nullable
  public static JSImportDescriptor getImportDescriptor(@NotNull String importedName,
                                                       @NotNull JSElement elementToImport,
                                                       @Nullable VirtualFile moduleFile,
                                                       @NotNull PsiElement place,
                                                       boolean useExistingImports) {
    // Without a module file there is nothing to name.
    if (moduleFile == null) return null;
    Ref<JSImportDescriptor> ref = Ref.create();
    // The processor fills ref. When nothing is found, ref stays empty and the result is null.
    JSImportPathBuilder.createBuilder(new Configuration(place, elementToImport, moduleFile, importedName, useExistingImports))
      .processDescriptorsWithModuleName(JSImportPathBuilder.createSearchProcessor(ref, ArrayUtilRt.EMPTY_STRING_ARRAY));
    return ref.get();
  }

  /** The name the place imports the file (which has the element) by, as the builder finds it first. */
  @Nullable
  public static JSModuleNameInfo getExternalFileModuleName(@NotNull PsiElement elementOrFile,
                                                           @Nullable VirtualFile file,
                                                           @NotNull PsiElement place,
                                                           boolean useExistingImports) {
    if (file == null) return null;
    Ref<JSModuleNameInfo> ref = Ref.create();
    // A file passed as the element means no element: the name is then looked up for the file
    // alone.
    PsiElement element = elementOrFile instanceof PsiFile ? null : elementOrFile;
    JSImportPathBuilder.createBuilder(new Configuration(place, element, file, null, useExistingImports)).processModuleNames(info -> {
      ref.set(info);
      // Returning false stops the builder, so the first name it offers wins.
      return false;
    });
    return ref.get();
  }

  /**
   * How the element is imported from the module, when the module is the element's own file: its exported name and
   * the form the place imports it in. Null when the element is not in the module or cannot be imported.
   */
  @Nullable
  public static JSImportedElementDescriptor resolveSymbolInModule(@NotNull JSElement element, @NotNull PsiElement place, @NotNull JSFile module) {
    PsiFile elementFile = element.getContainingFile();
    // Original files are compared, so an element in a copy of the module file still counts as
    // being in it.
    if (elementFile == null || !module.getOriginalFile().equals(elementFile.getOriginalFile())) return null;
    JSImportExportType type = ES6AddImportExecutor.getImportType(element, place);
    String name = ES6ImportPsiUtil.getExportedElementName(element);
    if (type == null || name == null) return null;
    // Named by the exported name, with the prefix kind (import, import type and so on) that fits
    // the element at the place.
    return new ES6ImportPsiUtil.CreateImportExportInfo(name, null, type, ES6AddImportExecutor.detectPrefixKind(element, place));
  }

  /** As resolveSymbolInModule, for the file; a bare import (no name wanted) only needs the element to be in the file. */
  @Nullable
  public static JSImportedElementDescriptor resolveSymbolInFile(@NotNull Project project,
                                                                @NotNull VirtualFile file,
                                                                @Nullable PsiElement element,
                                                                @NotNull PsiElement place,
                                                                boolean withName) {
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // Null when the file is not a JS file, or when the element is absent or not a JS element.
    if (!(psiFile instanceof JSFile) || !(element instanceof JSElement)) return null;
    if (!withName) {
      PsiFile elementFile = element.getContainingFile();
      // A bare import needs no exported name, only that the element lies in this file, or in a
      // copy of it.
      return elementFile != null && psiFile.equals(elementFile.getOriginalFile()) ? ES6ImportPsiUtil.BARE_INFO : null;
    }
    return resolveSymbolInModule((JSElement)element, place, (JSFile)psiFile);
  }

  /** The import path settings of one import: from the place, of the file (and element), under the name. */
  private static final class Configuration implements JSImportPathConfiguration {
    /**
     * All fields are set once in the constructor. Each import gets its own configuration.
     */
    @NotNull private final PsiElement myPlace;
    @Nullable private final PsiElement myElement;
    @NotNull private final VirtualFile myFile;
    @Nullable private final String myImportedName;
    private final boolean myUseExistingImports;

    Configuration(@NotNull PsiElement place, @Nullable PsiElement element, @NotNull VirtualFile file, @Nullable String importedName,
                  boolean useExistingImports) {
      myPlace = place;
      myElement = element;
      myFile = file;
      myImportedName = importedName;
      myUseExistingImports = useExistingImports;
    }

    @Override
    public @NotNull VirtualFile getFileToImport() {
      return myFile;
    }

    @Override
    public @NotNull PsiElement getPlace() {
      return myPlace;
    }

    @Override
    public @Nullable PsiElement getElementToImport() {
      return myElement;
    }

    @Override
    public @Nullable TypeScriptConfig getTsConfig() {
      // Looked up on each call, from the place's file.
      return TypeScriptConfigUtil.getConfigForPsiFile(myPlace.getContainingFile());
    }

    @Override
    public String @NotNull [] extensions() {
      return JSFileReference.IMPLICIT_EXTENSIONS;
    }

    @Override
    public boolean useExistingImports() {
      return myUseExistingImports;
    }

    /**
     * The fixed answers below (no forced extension, no root paths, path mappings on, not relative
     * for the same mapping) hold for every import made here.
     */
    @Override
    public boolean forceExtension() {
      return false;
    }

    @Override
    public @Nullable String getImportedName() {
      return myImportedName;
    }

    @Override
    public boolean isProcessRootPaths() {
      return false;
    }

    @Override
    public boolean usePathMappings() {
      return true;
    }

    @Override
    public boolean relativeForSamePathMappings() {
      return false;
    }
  }
}
