package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for ES6 modules.
 */
public final class ES6PsiUtil {
  private ES6PsiUtil() {
  }

  /**
   * Whether the element is a block of script embedded in a file of another language (a script tag of an HTML file)
   * that is a module of its own: it says what kind of module it is, and that kind is not "none".
   */
  public static boolean isEmbeddedModule(@Nullable PsiElement element) {
    // Files are excluded, and so is anything inside a JavaScript file. Only elements in files of
    // other languages qualify.
    return element != null &&
           !(element instanceof PsiFile) &&
           !(element.getContainingFile() instanceof JSFile) &&
           element instanceof JSModuleStatusOwner owner &&
           owner.getModuleStatus() != JSModuleStatusOwner.ModuleStatus.NONE;
  }

  /**
   * Whether the element is a module of its own, whose names are imported and exported: a file with imports or exports
   * (or one written as CommonJS), a module declared by a string (declare module "m"), or an embedded module.
   */
  public static boolean isExternalModule(@Nullable PsiElement element) {
    // A file counts only when its module status is other than NONE.
    if (element instanceof JSFile) return ((JSFile)element).getModuleStatus() != JSModuleStatusOwner.ModuleStatus.NONE;
    // A declared module counts only when it reports itself external. Other namespaces give false
    // here.
    if (element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptModule) {
      return ((com.intellij.lang.javascript.psi.ecma6.TypeScriptModule)element).isExternal();
    }
    return isEmbeddedModule(element);
  }

  /** The nearest module around the element (the element itself included); null when it is in none. */
  @Nullable
  public static PsiElement findExternalModule(@Nullable PsiElement element) {
    // The first file met ends the walk, whether it is a module or not, so the search never climbs
    // past it.
    for (PsiElement current = element; current != null; current = current.getContext()) {
      if (isExternalModule(current)) return current;
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  /**
   * What the element is exported from: the nearest module declaration or namespace around it, else its file (for an
   * element of a file that is a JavaScript file).
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSElement getExportScope(@Nullable PsiElement element) {
    // The walk starts at the context, so an element that is itself a module or a file is not its
    // own scope.
    for (PsiElement current = element == null ? null : element.getContext(); current != null; current = current.getContext()) {
      if (current instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptModule) return (com.intellij.lang.javascript.psi.JSElement)current;
      if (current instanceof JSFile) return (JSFile)current;
      // A file that is not a JavaScript file ends the walk with null.
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  /**
   * What the element is exported from; for an element of no module or file that exports (getExportScope is null), its
   * file.
   */
  @Nullable
  public static PsiElement getNonStrictExportScope(@Nullable PsiElement element) {
    PsiElement scope = getExportScope(element);
    // The containing file is used only when the strict scope is null. Null input gives null.
    return scope != null || element == null ? scope : element.getContainingFile();
  }

  /**
   * The decorator @name or @name(...) among those written before the owner; null when there is none.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.ecma6.ES6Decorator findDecoratorByName(@org.jetbrains.annotations.NotNull com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner,
                                                                                       @org.jetbrains.annotations.NotNull String name) {
    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList attributes = owner.getAttributeList();
    // An owner without an attribute list has no decorators.
    if (attributes == null) return null;
    for (PsiElement child : attributes.getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.ecma6.ES6Decorator decorator) {
        com.intellij.lang.javascript.psi.JSExpression expression = decorator.getExpression();
        // @name(...) is a call, so its callee is compared; @name and @name() both match.
        if (expression instanceof com.intellij.lang.javascript.psi.JSCallExpression call) expression = call.getMethodExpression();
        // A qualified decorator such as @ns.name never matches, even when its last part equals the
        // name.
        if (expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference &&
            reference.getQualifier() == null && name.equals(reference.getReferenceName())) {
          return decorator;
        }
      }
    }
    return null;
  }

  /**
   * JavaScript embedded in another file (a script block) that is a module of its own.
   */
  public static boolean isEmbeddedBlock(@Nullable PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSEmbeddedContent;
  }

  /**
   * The modules with "export =" put in place by what they export: the declarations of the name the assignment
   * gives (found in the module); any other element stays as it is.
   */
  @org.jetbrains.annotations.NotNull
  public static java.util.List<PsiElement> convertWithExportAssignments(@org.jetbrains.annotations.NotNull java.util.Collection<? extends PsiElement> modules) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (PsiElement module : modules) {
      com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment assignment =
        isExternalModule(module) ? com.intellij.lang.typescript.psi.TypeScriptPsiUtil.findExportAssignment(module) : null;
      String name = assignment == null ? null : assignment.getInitializerReference();
      if (name == null) {
        result.add(module);
      }
      else {
        // The module is replaced by every local declaration of the name. If none is found, nothing
        // is added for this module.
        result.addAll(com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil.resolveLocallyWithMergedResults(name, module));
      }
    }
    return result;
  }

  /**
   * Hands the sink what each module exports of its own (by name or as the default): the exported elements whose
   * export scope is the module; a module that is not one (a class or namespace put in place of a module) hands its
   * exported members.
   */
  public static void processExportedSymbols(@org.jetbrains.annotations.NotNull PsiElement place,
                                            @org.jetbrains.annotations.NotNull java.util.Collection<? extends PsiElement> modules,
                                            @org.jetbrains.annotations.NotNull com.intellij.lang.javascript.psi.resolve.ResultSink sink) {
    for (PsiElement module : modules) {
      for (com.intellij.lang.javascript.psi.JSElement element :
        com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(module, com.intellij.lang.javascript.psi.JSElement.class)) {
        // Comparing the export scope with the module keeps out exports of namespaces nested in it.
        // A false from the sink ends the whole walk, over all remaining modules.
        if (getExportScope(element) == module && ES6ImportHandler.isExportedWithNameOrDefault(element) && !sink.addResult(element)) return;
      }
    }
  }

  /**
   * The elements the given ones stand for: an import specifier or default binding is put in place by what the
   * module it imports from exports under its name (or as the default, re-exports followed), a namespace binding by
   * the module itself; an import that resolves to nothing is dropped. Any other element stays as it is.
   */
  @org.jetbrains.annotations.NotNull
  public static java.util.List<PsiElement> expandElements(@org.jetbrains.annotations.NotNull PsiElement context,
                                                          @org.jetbrains.annotations.NotNull java.util.Collection<? extends PsiElement> elements) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (PsiElement element : elements) {
      boolean specifier = element instanceof com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
      boolean binding = element instanceof com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
      if (!specifier && !binding) {
        result.add(element);
        continue;
      }
      com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration declaration =
        ((com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart)element).getDeclaration();
      com.intellij.lang.ecmascript6.psi.ES6FromClause from = declaration == null ? null : declaration.getFromClause();
      // An import without a from clause resolves to nothing and is dropped.
      if (from == null) continue;
      java.util.Collection<PsiElement> modules = from.resolveReferencedElements();
      if (binding && ((com.intellij.lang.ecmascript6.psi.ES6ImportedBinding)element).isNamespaceImport()) {
        result.addAll(modules);
        continue;
      }
      // A default binding looks for the export named "default"; a specifier looks for its
      // reference name.
      String name = specifier ? ((com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier)element).getReferenceName() : "default";
      // Each element gets a fresh stack, so cycle guarding starts over for every import.
      processExports(context, modules, new java.util.HashSet<>(), (exportedName, exported) -> {
        // This keeps first-seen order and drops duplicates, which appear when one declaration is
        // reached by several re-export paths.
        if (exportedName.equals(name) && !result.contains(exported)) result.add(exported);
      });
    }
    return result;
  }

  /**
   * Hands the consumer each name the modules export ("default" for the default) with what it stands for: their own
   * exports; export {a as b} from "m" gives b what m exports as a; export * from "m" gives all that m exports but its
   * default. The modules on the stack (being walked) hand nothing again.
   */
  public static void processExports(@org.jetbrains.annotations.NotNull PsiElement context,
                                    @org.jetbrains.annotations.NotNull java.util.Collection<? extends PsiElement> modules,
                                    @org.jetbrains.annotations.NotNull java.util.Set<PsiElement> stack,
                                    @org.jetbrains.annotations.NotNull java.util.function.BiConsumer<String, PsiElement> consumer) {
    // Only modules newly added to the stack are walked. A module already being walked, or listed
    // twice, is skipped, which ends cycles such as a re-exporting b while b re-exports a.
    java.util.List<PsiElement> open = modules.stream().filter(stack::add).map(PsiElement.class::cast).toList();
    com.intellij.lang.javascript.psi.resolve.ResultSink sink = new com.intellij.lang.javascript.psi.resolve.CompletionResultSink(context, null);
    processExportedSymbols(context, convertWithExportAssignments(open), sink);
    for (PsiElement exported : sink.getResults()) {
      com.intellij.lang.javascript.psi.JSElement element = (com.intellij.lang.javascript.psi.JSElement)exported;
      // A default export is handed under "default", whatever its own name.
      String name = ES6ImportHandler.checkExportedWithDefaultOrCalculate(element) ? "default" : getExportedName(element);
      // An element without a name cannot be imported by name and is skipped.
      if (name == null) continue;
      // Only a specifier directly inside an export declaration with a from clause is a re-export.
      // For export {a} without from, the specifier itself is handed on.
      com.intellij.lang.ecmascript6.psi.ES6FromClause from = element instanceof com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier &&
        element.getParent() instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration export ? export.getFromClause() : null;
      if (from == null) {
        consumer.accept(name, element);
      }
      else {
        String imported = ((com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier)element).getReferenceName();
        // This module is still on the stack, so a re-export leading back into it yields nothing.
        processExports(context, from.resolveReferencedElements(), stack, (reexported, target) -> {
          if (reexported.equals(imported)) consumer.accept(name, target);
        });
      }
    }
    for (PsiElement module : open) {
      for (com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration export :
        com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(module, com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration.class)) {
        // The scope check skips export * statements of namespaces nested in the module.
        if (export.isExportAll() && export.getFromClause() != null && getExportScope(export) == module) {
          processExports(context, export.getFromClause().resolveReferencedElements(), stack, (reexported, target) -> {
            // export * never passes on a default, as in ECMAScript.
            if (!reexported.equals("default")) consumer.accept(reexported, target);
          });
        }
      }
    }
    // Modules are removed on the way out, so a module reached again along another path (not a
    // cycle) is walked again.
    open.forEach(stack::remove);
  }

  /** The name an exported element is imported by: the alias of an export specifier, else its own name. */
  @Nullable
  public static String getExportedName(@org.jetbrains.annotations.NotNull com.intellij.lang.javascript.psi.JSElement element) {
    if (element instanceof com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier) {
      com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias alias = ((com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier)element).getAlias();
      // export {a as b} is imported as b; without an alias, the specifier's own name is used.
      if (alias != null) return alias.getName();
    }
    return element.getName();
  }
}
