/*
 * Works out how a JavaScript or TypeScript element can be imported at a fixed place and adds that
 * import. getImportType classifies the candidate by its export container: CommonJS rules, `export
 * =` rules, namespace rules or plain ES6 rules. createDescriptors turns that kind into import
 * descriptors, and composite kinds recurse through executeForNamespaceAndModuleImport.
 * createImportOrUseExisting then completes or merges into an existing import, or builds a new
 * import and inserts it into the scope found from the place. Every instance method resolves, looks
 * up configuration and creates PSI relative to myPlace.
 */
package com.intellij.lang.ecmascript6.actions;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.psi.TypeScriptAutoImportUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6AddImportExecutor implements JSAddImportExecutor {
  /**
   * Optional editor, only handed on to the insertion helpers so they can act on it; it may be
   * null.
   */
  @Nullable
  private final Editor myEditor;
  /**
   * The element that needs the import; it fixes the scope, name resolution, tsconfig lookup and
   * the text of generated imports.
   */
  @NotNull
  private final PsiElement myPlace;

  public ES6AddImportExecutor(@Nullable Editor editor, @NotNull PsiElement place) {
    myEditor = editor;
    myPlace = place;
  }

  @NotNull
  @Override
  public PsiElement getPlace() {
    return myPlace;
  }

  @Nullable
  @Override
  public Editor getEditor() {
    return myEditor;
  }

  /**
   * Builds every candidate descriptor, then keeps those that fit the syntax being completed: in a
   * binding context only default-type imports, in a specifier context only specifier-type imports.
   */
  @Override
  public List<JSImportDescriptor> createDescriptors(@NotNull String importedName,
                                                    @NotNull JSElement elementToImport,
                                                    @NotNull JSImportPlaceInfo.ImportContext importContext) {
    List<JSImportDescriptor> descriptors = createDescriptorsImpl(importedName, elementToImport);

    return ContainerUtil.filter(descriptors, (descriptor) -> {
      JSImportExportType type = descriptor.getImportType();
      // The switch has no default branch, so any other context falls through to the return below
      // and keeps every descriptor.
      switch (importContext) {
        case BINDING:
          return type.isDefault();
        case SPECIFIER:
          return type.isSpecifier();
      }
      return true;
    });
  }

  /**
   * Handles a namespace nested inside an external module. It climbs from the element's parent to
   * the ancestor whose own parent is an external module, and that ancestor must be a named
   * qualified element. For element B in namespace A in a module, lastElement is A: descriptors for
   * importing A come first, then a TS_NAMESPACE descriptor for B.
   */
  private List<JSImportDescriptor> executeForNamespaceAndModuleImport(@NotNull String importedName, @NotNull JSElement elementToImport) {
    PsiElement current = elementToImport.getParent();

    PsiElement lastElement = null;
    while (current != null) {
      PsiElement parent = current.getParent();
      // If no ancestor has an external-module parent, lastElement stays null and the instanceof
      // check below returns an empty list.
      if (parent != null && ES6PsiUtil.isExternalModule(parent)) {
        lastElement = current;
        break;
      }
      current = parent;
    }
    if (!(lastElement instanceof JSQualifiedNamedElement)) {
      return Collections.emptyList();
    }
    JSQualifiedNamedElement element = (JSQualifiedNamedElement)lastElement;

    String moduleName = element.getName();

    if (moduleName == null) {
      return Collections.emptyList();
    }

    List<JSImportDescriptor> descriptors = new SmartList<>();
    // The outer namespace is imported only when it does not already resolve at the place; if it
    // cannot be imported at all, the nested descriptor is useless, so nothing is returned.
    if (!hasImportForNamespace(element, moduleName)) {
      descriptors.addAll(createDescriptorsImpl(moduleName, element));
      if (descriptors.isEmpty()) {
        return Collections.emptyList();
      }
    }

    descriptors.addAll(createDescriptorsForImportType(importedName, elementToImport, ES6ImportPsiUtil.ImportExportType.TS_NAMESPACE));
    return descriptors;
  }

  /**
   * Gives false when the place has no scope to add imports to; otherwise true only when resolving
   * the name at the place yields this exact element.
   */
  private boolean hasImportForNamespace(@NotNull JSQualifiedNamedElement element, @NotNull String name) {
    PsiElement scope = ES6CreateImportUtil.getScopeToAdd(myPlace, false);
    if (scope == null) return false;
    JSTypeResolveResult result = TypeScriptImportHandler.getInstance().resolveName(name, myPlace);
    return result.getElements().contains(element);
  }

  @NotNull
  private List<JSImportDescriptor> createDescriptorsImpl(@NotNull String importedName, @NotNull JSElement elementToImport) {
    JSImportExportType importType = getImportType(elementToImport);
    if (importType == null) {
      return Collections.emptyList();
    }
    return createDescriptorsForImportType(importedName, elementToImport, importType);
  }

  @Nullable
  @Override
  public JSImportExportType getImportType(@NotNull PsiElement candidate) {
    return getImportType(candidate, myPlace);
  }

  /**
   * Returns null for non-JS elements, for elements without an export container, and for elements
   * exported from the same container as the place, where no import is needed. Containers whose
   * module status is CommonJS or maybe-CommonJS use the CommonJS rules instead of the ES6 ones.
   */
  @Nullable
  public static JSImportExportType getImportType(@NotNull PsiElement candidate, @NotNull PsiElement place) {
    if (!(candidate instanceof JSElement)) return null;
    JSElement elementToImport = (JSElement)candidate;

    PsiElement elementContainer = getExportContainer(elementToImport);
    PsiElement placeContainer = ES6PsiUtil.getExportScope(place);
    if (elementContainer == null || elementContainer.isEquivalentTo(placeContainer)) return null;
    if (elementContainer instanceof JSModuleStatusOwner) {
      JSModuleStatusOwner.ModuleStatus status = ((JSModuleStatusOwner)elementContainer).getModuleStatus();
      if (status == JSModuleStatusOwner.ModuleStatus.COMMONJS || status == JSModuleStatusOwner.ModuleStatus.MAYBE_COMMONJS) {
        return getImportTypeForCommonJS(((JSElement)candidate));
      }
    }
    return getImportType((JSElement)candidate, elementContainer, place);
  }

  @Nullable
  private static JSImportExportType getImportTypeForCommonJS(@NotNull JSElement candidate) {
    if (!(candidate instanceof JSPsiElementBase)) return null;
    return CommonJSUtil.isExportedWithModuleExports(((JSPsiElementBase)candidate)) ? getImportTypeForModuleExports()
                                                                                   : CommonJSUtil.isExportNamespace(((JSPsiElementBase)candidate).getJSNamespace())
                                                                                     ? ES6ImportPsiUtil.ImportExportType.SPECIFIER
                                                                                     : null;
  }

  @NotNull
  public static JSImportExportType getImportTypeForModuleExports() {
    return ES6ImportPsiUtil.ImportExportType.DEFAULT;
  }

  @Nullable
  private static JSQualifiedName getElementNamespace(@NotNull JSElement elementToImport) {
    if (elementToImport instanceof JSQualifiedNamedElement) {
      return ((JSQualifiedNamedElement)elementToImport).getNamespace();
    }
    if (elementToImport instanceof ES6ImportExportDeclarationPart) {
      PsiElement module = ES6PsiUtil.findExternalModule(elementToImport);
      if (module instanceof TypeScriptModule && ((TypeScriptModule)module).isExternal() && !((TypeScriptModule)module).isAugmentation()) {
        String name = ((TypeScriptModule)module).getName();
        if (name != null) {
          return JSQualifiedNameImpl.fromQualifiedName(name);
        }
      }
    }
    return null;
  }

  /**
   * Composite kinds delegate to the namespace-and-module path. Namespace kinds need no module
   * file: the descriptor name is the namespace joined to the imported name, so namespace A.B and
   * name C give "A.B.C". Other kinds need a raw external module, either a file or a TypeScript
   * module declaration.
   */
  private List<JSImportDescriptor> createDescriptorsForImportType(@NotNull String importedName,
                                                                  @NotNull JSElement elementToImport,
                                                                  @NotNull JSImportExportType importType) {
    if (importType.isComposite()) {
      return executeForNamespaceAndModuleImport(importedName, elementToImport);
    }

    JSQualifiedName namespace = getElementNamespace(elementToImport);;
    PsiElement elementContainer = getExportContainer(elementToImport);
    if (elementContainer == null) {
      return Collections.emptyList();
    }

    JSModuleDescriptor descriptor = null;
    if (importType.isNamespace()) {
      // With no namespace the imported name is used alone.
      String moduleOrNamespaceName = namespace == null ? importedName : namespace + "." + importedName;
      descriptor = new JSModuleDescriptor.SimpleModuleDescriptor(null, moduleOrNamespaceName);
    }
    else {
      final PsiElement rawExternalModule = getRawExternalModule(elementToImport, elementContainer, namespace);
      if (rawExternalModule == null) {
        return Collections.emptyList();
      }
      // For a file module the ES6 helper builds the whole descriptor; when it gives null,
      // descriptor stays null and the method returns empty below.
      if (rawExternalModule instanceof PsiFile) {
        PsiFile moduleFile = (PsiFile)rawExternalModule;
        final JSImportDescriptor importDescriptor =
          ES6CreateImportUtil.getImportDescriptor(importedName, elementToImport, moduleFile.getVirtualFile(), myPlace, true);
        if (importDescriptor != null) {
          return Collections.singletonList(importDescriptor);
        }
      }
      else if (rawExternalModule instanceof TypeScriptModule) {
        // The module text is stored quoted, so it is unquoted before use; a declaration written
        // with "foo" yields the module name foo.
        final String rawName = ((TypeScriptModule)rawExternalModule).getExternalModuleText();
        if (rawName == null) return Collections.emptyList();
        descriptor = new JSModuleDescriptor.SimpleModuleDescriptor(rawExternalModule, StringUtil.unquoteString(rawName));
      }
    }
    if (descriptor == null) {
      return Collections.emptyList();
    }
    // The import prefix kind is computed here from the element and the place, so type-only imports
    // get the right keyword.
    return Collections.singletonList(createDescriptor(importedName, elementToImport.getName(), descriptor, importType, detectPrefixKind(elementToImport, myPlace)));
  }

  /**
   * @return the module or namespace that is the top-level scope for export of the element.
   */
  @Nullable
  public static JSElement getExportContainer(@NotNull JSElement elementToImport) {
    // For an internal TypeScript namespace, sibling external modules in the same file are searched
    // for an `export =` naming that namespace. If resolving the name inside such a module includes
    // this namespace, that module becomes the container. With `declare namespace Foo` and `declare
    // module "foo" { export = Foo; }`, members of Foo are exported by "foo". Unnamed namespaces,
    // namespaces not placed directly in a file, and a namespace that is itself the element keep
    // the plain scope.
    JSElement scope = ES6PsiUtil.getExportScope(elementToImport);
    if (scope instanceof TypeScriptModule && ((TypeScriptModule)scope).isInternal()) {
      if (elementToImport instanceof TypeScriptModule) return scope;
      String name = scope.getName();
      if (name == null) return scope;
      final PsiElement parent = scope.getContext();
      if (!(parent instanceof JSFile)) return scope;
      final List<TypeScriptModule> modules =
        StreamEx.of(JSStubBasedPsiTreeUtil.getFileOrModuleChildrenStream(parent)).select(TypeScriptModule.class)
          .filter(TypeScriptModule::isExternal)
          .toList();
      for (TypeScriptModule module : modules) {
        TypeScriptExportAssignment assignment = TypeScriptPsiUtil.findExportAssignment(module);
        if (assignment != null && name.equals(assignment.getInitializerReference())) {
          List<PsiElement> elements = JSStubBasedPsiTreeUtil.resolveLocallyWithMergedResults(name, module);
          if (elements.contains(scope)) return module;
        }
      }
      return scope;
    }
    return scope;
  }

  @Nullable
  private static PsiElement getRawExternalModule(@NotNull JSElement elementToImport, @NotNull PsiElement elementContainer, @Nullable JSQualifiedName namespace) {
    if (ES6PsiUtil.isExternalModule(elementToImport)) return elementToImport;
    if (elementContainer instanceof TypeScriptModule && ((TypeScriptModule)elementContainer).isAugmentation()) {
      return elementContainer.getParent();
    }

    final boolean isDefaultExport = elementToImport instanceof JSPsiElementBase && ((JSPsiElementBase)elementToImport).isExportedWithDefault();

    if (namespace == null && !isDefaultExport) {
      return elementContainer.getContainingFile();
    }

    final PsiElement externalModuleForContainer = ES6PsiUtil.isExternalModule(elementContainer) ? elementContainer : elementContainer.getParent();
    if (!ES6PsiUtil.isExternalModule(externalModuleForContainer)) return null;
    if (externalModuleForContainer instanceof TypeScriptModule) {
      final String currentModuleName = ((TypeScriptModule)externalModuleForContainer).getExternalModuleText();
      if (currentModuleName == null) return null;
      return externalModuleForContainer;
    }
    else {
      return elementContainer.getContainingFile();
    }
  }

  @NotNull
  public static ES6ImportExportDeclaration.ImportExportPrefixKind detectPrefixKind(@Nullable PsiElement element, @NotNull PsiElement place) {
    if (element == null) return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT;

    boolean isTypeContext = element instanceof TypeScriptCompileTimeType;
    if (!isTypeContext) return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT;

    PsiElement externalModule = ES6PsiUtil.findExternalModule(element);
    if (externalModule != null && DialectDetector.isFlow(externalModule)) return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE;

    final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(place.getContainingFile());
    return config != null && config.importsNotUsedAsValues() == TypeScriptConfig.ImportsValues.ERROR
           ? ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE
           : ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE_OR_SIMPLE;
  }

  @Override
  public boolean createImportOrUseExisting(@NotNull JSImportDescriptor descriptor) {
    JSImportExportType type = descriptor.getImportType();
    PsiElement scope = prepareScopeToAdd(myPlace, !type.isNamespace());
    if (scope == null) {
      return false;
    }
    if (tryToUseExistingImport(descriptor, scope)) {
      return true;
    }
    PsiElement importPsi = createTypeScriptOrES6Import(descriptor);
    if (importPsi instanceof ES6ImportDeclaration && !type.isBare()) {
      ES6CreateImportUtil.findPlaceAndInsertES6Import(scope, importPsi, descriptor.getModuleName(), myEditor);
    }
    else {
      ES6CreateImportUtil.findPlaceAndInsertAnyImport(scope, importPsi, myEditor);
    }
    return true;
  }

  @Nullable
  protected PsiElement prepareScopeToAdd(@NotNull PsiElement place, boolean fromExternalModule) {
    return ES6CreateImportUtil.getScopeToAdd(place, fromExternalModule);
  }

  @NotNull
  private PsiElement createTypeScriptOrES6Import(@NotNull JSImportDescriptor info) {
    return ES6ImportPsiUtil.createImportOrExport(myPlace, info);
  }

  @Nullable
  private static ES6ImportPsiUtil.ImportExportType getImportType(@NotNull JSElement elementToImport,
                                                                 @NotNull PsiElement elementContainer, @NotNull PsiElement place) {
    JSQualifiedName namespace = getElementNamespace(elementToImport);

    // Importing a whole external module gives a namespace binding.
    if (ES6PsiUtil.isExternalModule(elementToImport)) {
      return ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL;
    }

    // An alias is replaced by the specifier element it refers to; the null check further down
    // covers a lookup that finds nothing.
    if (elementToImport instanceof ES6ExportSpecifierAlias) {
      elementToImport = ((ES6ExportSpecifierAlias)elementToImport).findSpecifierElement();
    }
    // A default binding named exactly "default" is a default import; any other name is imported as
    // a specifier.
    if (elementToImport instanceof ES6ExportedDefaultBinding) {
      final boolean isDefault = "default".equals(elementToImport.getName());
      return isDefault ? ES6ImportPsiUtil.ImportExportType.DEFAULT : ES6ImportPsiUtil.ImportExportType.SPECIFIER;
    }
    if (elementToImport instanceof ES6ExportSpecifier) {
      return ((ES6ExportSpecifier)elementToImport).isExportDefault() ? ES6ImportPsiUtil.ImportExportType.DEFAULT : ES6ImportPsiUtil.ImportExportType.SPECIFIER;
    }

    if (elementContainer instanceof TypeScriptModule) {
      final TypeScriptModule container = ((TypeScriptModule)elementContainer);
      // Inside an augmentation only a self-exported augmentation module is importable, as a
      // specifier; other augmentations give null.
      if (container.isAugmentation()) {
        if (TypeScriptAutoImportUtil.isSelfExportedAugmentationModule(container)) {
          return ES6ImportPsiUtil.ImportExportType.SPECIFIER;
        }
        return null;
      }
    }

    boolean isExported = ES6ImportHandler.checkExportedOrCalculate(elementToImport);
    boolean isExportedDefault = ES6ImportHandler.checkExportedWithDefaultOrCalculate(elementToImport);
    final JSExportAssignment exportAssignment = TypeScriptAutoImportUtil.getExportAssignment(elementContainer);
    // The container uses TypeScript `export =`. Exported elements that are not strictly inside the
    // container are specifiers. allowSyntheticDefaultImports in the place's tsconfig permits a
    // default import. A module being imported becomes `import *` in TypeScript files and default
    // elsewhere. Everything else needs the require-style import.
    if (exportAssignment instanceof TypeScriptExportAssignment) {
      if (isExported && !PsiTreeUtil.isAncestor(elementContainer, elementToImport, true)) {
        return ES6ImportPsiUtil.ImportExportType.SPECIFIER;
      }
      final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(place.getContainingFile());
      if (config != null && config.allowSyntheticDefaultImports()) {
        return ES6ImportPsiUtil.ImportExportType.DEFAULT;
      }
      if (elementToImport instanceof TypeScriptModule) {
        return DialectDetector.isTypeScript(place) ? ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL : ES6ImportPsiUtil.ImportExportType.DEFAULT;
      }
      else {
        return ES6ImportPsiUtil.ImportExportType.TS_REQUIRE_IMPORT;
      }
    }

    // A namespaced element inside an internal module with no enclosing external module is a global
    // namespace. It becomes composite when that module lacks `export =` or the container is not
    // its direct child. Other cases fall through to the ES6 rules.
    if (namespace != null && elementContainer instanceof TypeScriptModule && !ES6PsiUtil.isExternalModule(elementContainer)) {
      final PsiElement module = ES6PsiUtil.findExternalModule(elementContainer);
      if (module == null) {
        return ES6ImportPsiUtil.ImportExportType.TS_NAMESPACE;
      }
      final JSExportAssignment externalModuleExportAssignment = TypeScriptAutoImportUtil.getExportAssignment(module);
      if (!(externalModuleExportAssignment instanceof TypeScriptExportAssignment) || elementContainer.getParent() != module) {
        return ES6ImportPsiUtil.ImportExportType.TS_NS_AND_MODULE;
      }
    }

    // A default export takes priority over a named one.
    if (isExportedDefault) {
      return ES6ImportPsiUtil.ImportExportType.DEFAULT;
    }

    // Fallback is default, changed to specifier only for exported elements that are not the
    // operand of an export assignment.
    ES6ImportPsiUtil.ImportExportType resultKind = ES6ImportPsiUtil.ImportExportType.DEFAULT;
    if (elementToImport != null && !(elementToImport.getContext() instanceof JSExportAssignment) && isExported) {
      resultKind = ES6ImportPsiUtil.ImportExportType.SPECIFIER;
    }
    return resultKind;
  }

  /**
   * First case: the place is inside an import declaration without a from clause, as while typing
   * `import {foo}`. Specifiers, and default bindings with a DEFAULT descriptor, only get the from
   * clause added. Any other part has the whole declaration replaced by a fresh import. Second
   * case: with import merging enabled, an ES6 descriptor joins a matching existing declaration.
   * Returns true only when one of these changed the file.
   */
  private boolean tryToUseExistingImport(@NotNull JSImportDescriptor descriptor, @NotNull PsiElement scope) {
    // The place may be the declaration part itself or a direct child of it.
    PsiElement parent = myPlace instanceof ES6ImportExportDeclarationPart ? myPlace : myPlace.getParent();
    if (parent instanceof ES6ImportExportDeclarationPart) {
      final ES6ImportExportDeclaration importExportDeclaration = ((ES6ImportExportDeclarationPart)parent).getDeclaration();
      if (importExportDeclaration instanceof ES6ImportDeclaration && ((ES6ImportDeclaration)importExportDeclaration).getFromClause() == null) {
        String quote = JSCodeStyleSettings.getQuote(scope);
        // The module name is wrapped in the code-style quote, so module ./a with single quotes
        // becomes './a'.
        String name = quote + descriptor.getModuleName() + quote;

        if (!(parent instanceof ES6ImportSpecifier) &&
            (!(parent instanceof ES6ImportedBinding) || descriptor.getImportType() != ES6ImportPsiUtil.ImportExportType.DEFAULT)) {
          PsiElement newImport = createTypeScriptOrES6Import(descriptor);
          importExportDeclaration.replace(newImport);
          return true;
        }
        ES6CreateImportUtil.insertFromClause(((ES6ImportExportDeclarationPart)parent), importExportDeclaration, name);
        return true;
      }
    }

    JSImportExportType importType = descriptor.getImportType();
    if (JSCodeStyleSettings.isMergeImports(myPlace) && importType.isES6()) {
      ES6ImportDeclaration possibleImport = ES6ImportPsiUtil.findExistingES6Import(scope, descriptor);
      return possibleImport != null && ES6ImportPsiUtil.tryToAddImportToExistingDeclaration(possibleImport, descriptor);
    }

    return false;
  }

  @NotNull
  @Override
  public String getImportStatementText(@NotNull JSImportDescriptor descriptor) {
    return ES6ImportPsiUtil.createImportOrExportText(myPlace, descriptor, false);
  }
}
