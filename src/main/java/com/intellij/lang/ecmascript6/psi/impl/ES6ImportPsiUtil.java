/*
 * Finds, merges and generates ES6 import declarations in JavaScript and TypeScript PSI trees.
 * findExistingES6Import first matches a declaration by its unquoted module text, then by resolving
 * from clauses, with isAcceptableAsExistingImport deciding whether that declaration may take more
 * names. tryToAddImportToExistingDeclaration merges the name into it through insertBinding or
 * insertImportSpecifier, which parse a throwaway declaration from text and copy its nodes in
 * inside a write command. findPlaceByModuleName and findAnchorToInsert choose where a new
 * declaration goes, and createImportOrExportText and getImportExportPartText build its text.
 * insertJSImport builds a descriptor and hands it to a require-based or dialect-specific executor.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.JSFileReference;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.imports.JSOptimizeImportUtil;
import com.intellij.lang.javascript.modules.JSImportCandidateDescriptor;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor;
import com.intellij.lang.javascript.modules.imports.JSAddRequireExecutor;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPsiReferenceElement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.psi.TypeScriptAutoImportUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only static helpers plus the nested value types they exchange; nothing here keeps state
 * between calls.
 */
public final class ES6ImportPsiUtil {

  /**
   * Keyword text used when building `{default as name}` and `{name as default}` parts in
   * insertImportSpecifier and getImportExportPartText.
   */
  public static final String DEFAULT = "default";

  /**
   * Filter passed to JSResolveUtil.getStubbedChildren in findExistingES6Import, so only ES6 import
   * declarations are scanned.
   */
  public static final TokenSet ES6_IMPORT_DECLARATION = TokenSet.create(ES6ElementTypes.IMPORT_DECLARATION);

  /**
   * Shared descriptor of the BARE type; tryToAddImportToExistingDeclaration returns true for it at
   * once without editing anything.
   */
  public static final CreateImportExportInfo BARE_INFO = new CreateImportExportInfo("", "", ImportExportType.BARE);

  /**
   * Both TypeScript import statements and ES6 import declarations count as imports when
   * findPlaceForImport looks for the last import.
   */
  public static final TokenSet IMPORT_ELEMENT_TYPES = TokenSet.create(
    TypeScriptElementTypes.IMPORT_STATEMENT, ES6ElementTypes.IMPORT_DECLARATION);

  /**
   * Used only to warn when insertImportSpecifier finds that the specifier already exists.
   */
  @SuppressWarnings("SpellCheckingInspection")
  private static final Logger LOGGER = Logger.getInstance(ES6ImportPsiUtil.class);

  @Nullable
  public static ES6ImportDeclaration findExistingES6ImportByFromText(@NotNull PsiElement[] children,
                                                                     @NotNull JSImportDescriptor importDescriptor) {
    // An empty module name skips the scan and yields null, leaving the caller to try
    // resolution-based matching.
    final String unquotedModule = importDescriptor.getModuleName();
    ES6ImportDeclaration declaration;
    if (!unquotedModule.isEmpty()) {
      for (PsiElement child : children) {
        if (child instanceof ES6ImportDeclaration) {
          // Declarations without a from clause are compared by their import module text, so a
          // declaration written with a module string instead of a from clause can match too.
          String fromText = getUnquotedFromClauseOrModuleText((ES6ImportDeclaration)child);
          if (unquotedModule.equals(fromText) && isAcceptableAsExistingImport((ES6ImportDeclaration)child, importDescriptor)) {
            declaration = (ES6ImportDeclaration)child;
            return declaration;
          }
        }
      }
    }
    return null;
  }

  public static boolean isAcceptableAsExistingImport(@NotNull ES6ImportDeclaration declaration,
                                                     @NotNull JSImportDescriptor info) {
    // Decides whether a declaration already importing the right module may receive another name
    // instead of a new declaration being written.
    ES6ImportExportDeclaration.ImportExportPrefixKind kind = declaration.getImportExportPrefixKind();
    if (kind == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPEOF) {
      return false;
    }
    JSImportExportType type = info.getImportType();
    // A bare import adds no names, so any declaration except an `import typeof` one is good
    // enough.
    if (type.isBare()) {
      return true;
    }

    boolean hasTypeKeyword = kind == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE;
    // IMPORT_TYPE_OR_SIMPLE counts as a type context here, so it matches an `import type`
    // declaration without conflict.
    boolean infoTypeContext = info.getImportExportPrefixKind() == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE ||
                              info.getImportExportPrefixKind() == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE_OR_SIMPLE;

    // On a mismatch, plain JavaScript refuses outright; TypeScript allows a type import to join a
    // plain declaration but not the other way round. Example: a type-only name may go into `import
    // {a} from 'm'` in a .ts file, but the same request in a .js file is refused.
    if(infoTypeContext != hasTypeKeyword) {
      if(!DialectDetector.isTypeScript(declaration)) {
        return false;
      }
      // a value import is never merged into an existing "import type" declaration
      if(hasTypeKeyword) {
        return false;
      }
    }
    // Declarations that carry an import module text are never extended.
    if (declaration.getImportModuleText() != null) {
      return false;
    }

    // Declarations with named specifiers can always take one more specifier.
    if (declaration.getImportSpecifiers().length > 0) {
      return true;
    }
    ES6ImportedBinding[] bindings = declaration.getImportedBindings();
    // With no specifiers, only an empty binding list or a single plain default binding is
    // extendable; a namespace binding such as `* as ns` cannot sit next to named imports.
    return bindings.length == 0 || bindings.length == 1 && !bindings[0].isNamespaceImport();
  }

  /**
   * Returns true when the requested name is usable through this declaration afterwards, either
   * because it was there already or because it was inserted.
   */
  public static boolean tryToAddImportToExistingDeclaration(@NotNull ES6ImportDeclaration declaration,
                                                            @NotNull JSImportedElementDescriptor info) {
    JSImportExportType type = info.getImportType();
    if (type.isBare()) {
      return true;
    }
    else if (PsiTreeUtil.hasErrorElements(declaration)) {
      return false;
    }
    ES6ImportExportDeclaration.ImportExportPrefixKind kind = info.getImportExportPrefixKind();
    // A value import added to an `import type` declaration first strips the `type` keyword,
    // turning the whole declaration into a value import.
    if (declaration.getImportExportPrefixKind() == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE &&
        (kind != ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE &&
         kind != ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE_OR_SIMPLE)) {
      ASTNode node = declaration.getNode();
      final ASTNode typeChild = node.findChildByType(JSTokenTypes.TYPE_KEYWORD);
      if (typeChild != null) {
        // The removal runs in its own write command, and the declaration is re-read from the node
        // so later steps work on the modified PSI.
        declaration = WriteCommandAction.writeCommandAction(declaration.getProject(), declaration.getContainingFile())
          .withName(JavaScriptBundle.message("remove.type.prefix"))
          .compute(() -> {
            node.removeChild(typeChild);
            return (ES6ImportDeclaration)node.getPsi();
          });
      }
    }
    if (type.isDefault()) {
      ES6ImportedBinding[] bindings = declaration.getImportedBindings();
      final String importedBindingName = info.getImportedName();
      // No default binding yet: one is inserted and success depends on insertBinding finding it
      // afterwards.
      if (bindings.length == 0) {
        final ES6ImportedBinding newBinding = insertBinding(declaration, importedBindingName);
        return newBinding != null;
      }
      else if (importedBindingName != null) {
        // An existing binding with the same name counts as success; a different name falls through
        // and, unless the type is also a specifier, ends in false.
        for (ES6ImportedBinding binding : bindings) {
          if (importedBindingName.equals(binding.getName())) return true;
        }
      }
    }
    if (type.isSpecifier()) {
      // Specifier imports are merged into the braces; null means no place or text could be built.
      ES6ImportSpecifier importSpecifier = insertImportSpecifier(declaration, info);
      return importSpecifier != null;
    }
    return false;
  }

  @NotNull
  public static Pair<Boolean, PsiElement> findPlaceByModuleName(@NotNull PsiElement target, @NotNull String moduleName) {
    final JSCodeStyleSettings settings = JSCodeStyleSettings.getSettings(target);
    if (!settings.IMPORT_SORT_MODULE_NAME) {
      return findPlaceForImport(target);
    }

    List<ES6ImportDeclaration> declarations = getImportDeclarations(target);

    if (declarations.isEmpty()) {
      return findPlaceForImport(target);
    }

    Function<ES6ImportDeclaration, String> from = declaration -> getUnquotedFromClauseText(declaration);
    // Example with IMPORT_FROM_PART_COMPARATOR: existing froms 'lodash' then './x' and moduleName
    // 'react' give position 0, since 'lodash' sorts before 'react' and the relative './x' sorts
    // after it, so the import goes after the 'lodash' declaration.
    int position = getInsertAfterPosition(declarations, from, IMPORT_FROM_PART_COMPARATOR, moduleName);

    // Position -1 means the new module sorts before every existing one, so it is placed before the
    // first declaration.
    if (position == -1) {
      ES6ImportDeclaration importDeclaration = declarations.get(0);
      PsiElement res = importDeclaration;
      final PsiDocumentManager instance = PsiDocumentManager.getInstance(target.getProject());
      final Document document = instance.getDocument(importDeclaration.getContainingFile());

      if (document != null) {
        // Comments directly above the first declaration are treated as belonging to it, so the
        // anchor moves to the earliest of them and the new import lands above those comments.
        final List<PsiElement> elements = JSOptimizeImportUtil.getPrevComments(document, importDeclaration);
        if (elements.size() > 0) {
          res = elements.get(0);
        }
      }
      return Pair.create(false, res);
    }
    return Pair.create(true, (PsiElement)declarations.get(position));
  }

  @NotNull
  public static Pair<Boolean, PsiElement> findPlaceForImport(@NotNull PsiElement target) {
    // Asks for a correct place, so when no import exists the anchor is the first real statement
    // rather than the end of the container.
    return findAnchorToInsert(target, IMPORT_ELEMENT_TYPES, true);
  }

  @NotNull
  public static Pair<Boolean, PsiElement> findAnchorToInsert(@NotNull final PsiElement next, TokenSet importDeclaration, final boolean needCorrectPlace) {
    PsiElement start = next.getFirstChild();
    if (next instanceof TypeScriptModule) {
      ASTNode lbrace = next.getNode().findChildByType(JSTokenTypes.LBRACE);
      if (lbrace != null) {
        start = lbrace.getPsi().getNextSibling();
      }
    }

    if (start == null) {
      return Pair.create(true, null);
    }
    // In a file starting with whitespace, scanning begins at the first non-whitespace element; the
    // leading whitespace node is kept as start for the case below.
    PsiElement firstNonWhitespaceFromBanner =
      next instanceof JSFile && start instanceof PsiWhiteSpace ? PsiTreeUtil.skipWhitespacesForward(start) : null;
    final PsiElement firstSignificant = firstNonWhitespaceFromBanner != null ? firstNonWhitespaceFromBanner : start;
    PsiElement current = firstSignificant;
    PsiElement lastImport = null;
    // Before the first import is seen, the scan stops at the first significant statement; once an
    // import is seen it runs to the end, so lastImport ends up as the last import among all
    // siblings.
    while (current != null) {
      if (importDeclaration.contains(current.getNode().getElementType())) {
        lastImport = current;
      } else if (lastImport == null && shouldInsertImportBeforeElement(current)) {
        break;
      }
      current = current.getNextSibling();
    }

    // The very first significant element stopped the scan, so the import goes before the leading
    // whitespace node, i.e. at the very top of the file.
    if (firstNonWhitespaceFromBanner != null && firstNonWhitespaceFromBanner == current) {
      return Pair.create(false, start);
    }

    PsiElement lastAnchor = lastImport;
    if (lastAnchor == null) {
      // Without needCorrectPlace the import is appended after the last child, or after the element
      // just before the closing brace of a TypeScript module.
      if (!needCorrectPlace) {
        lastAnchor = next.getLastChild();
        if (next instanceof TypeScriptModule) {
          ASTNode rbrace = next.getNode().findChildByType(JSTokenTypes.RBRACE);
          if (rbrace != null) {
            lastAnchor = rbrace.getPsi().getPrevSibling();
          }
        }
        return Pair.create(true, lastAnchor);
      }
      // The anchor is where the scan stopped and the flag below is false, meaning insert before
      // it; if the scan ran off the end this is null.
      lastAnchor = current;
    }
    return Pair.create(lastImport != null, lastAnchor);
  }

  private static boolean shouldInsertImportBeforeElement(@Nullable PsiElement current) {
    // Whitespace, comments and compiler directive statements are stepped over, so a new first
    // import goes after them rather than above them.
    return !(current instanceof PsiWhiteSpace) &&
           !JSPsiImplUtils.isCompilerDirectiveStatement(current) &&
           !(current instanceof PsiComment);
  }

  @Nullable
  public static ES6ImportDeclaration findExistingES6Import(@NotNull PsiElement placeModule,
                                                           @NotNull JSImportDescriptor importDescriptor) {
    // Stubbed children are read, so this works on stub-based files without loading the full tree.
    PsiElement[] children = JSResolveUtil.getStubbedChildren(placeModule, ES6_IMPORT_DECLARATION);
    if (children.length == 0) {
      return null;
    }

    // try text comparison first so that module references need not be resolved
    ES6ImportDeclaration declaration = findExistingES6ImportByFromText(children, importDescriptor);
    if (declaration != null) {
      return declaration;
    }
    return findExistingES6ImportByFromModules(children, importDescriptor);
  }

  @Nullable
  public static ES6ImportDeclaration findExistingES6ImportByFromModules(PsiElement @NotNull [] children,
                                                                        @NotNull JSImportDescriptor descriptor) {
    // Matching by resolution: a declaration is chosen when its from clause resolves to the
    // descriptor's module element, even if its text differs from the module name.
    final JSModuleDescriptor moduleDescriptor = descriptor.getModuleDescriptor();
    PsiElement module = moduleDescriptor.getModule();
    // Without a resolved module nothing can match, so null is returned at once.
    if (module == null) return null;

    for (PsiElement child : children) {
      if (child instanceof ES6ImportDeclaration) {
        ES6ImportDeclaration es6Import = (ES6ImportDeclaration)child;
        ES6FromClause clause = es6Import.getFromClause();
        if (clause == null) continue;

        Collection<PsiElement> resolveResults = clause.resolveReferencedElements();
        if (resolveResults.contains(module) && isAcceptableAsExistingImport((ES6ImportDeclaration)child, descriptor)) {
          return es6Import;
        }
      }
    }
    return null;
  }

  /**
   * For an unnamed expression inside an export assignment, the assignment is used instead; an
   * export assignment is named after its file with an implicit extension removed, a specifier by
   * its declared name, and anything else by its own name, which may be null.
   */
  public static String getExportedElementName(@NotNull JSElement element) {
    String name = element.getName();
    if (name == null && element instanceof JSExpression) {
      final PsiElement context = element.getContext();
      if (context instanceof JSExportAssignment) element = (JSElement)context;
    }
    if (element instanceof JSExportAssignment) {
      final String name1 = ((JSExportAssignment)element).getContainingFile().getName();
      return JSFileReference.getFileNameWithoutExtension(name1, JSFileReference.IMPLICIT_EXTENSIONS);
    }
    else if (element instanceof ES6ImportExportSpecifier) {
      return ((ES6ImportExportSpecifier)element).getDeclaredName();
    }
    return name;
  }

  @NotNull
  public static String getQuote(@NotNull PsiElement fileElement, @Nullable ASTNode stringLiteral) {
    JSCodeStyleSettings settings = JSCodeStyleSettings.getSettings(fileElement);
    if (!settings.FORCE_QUOTE_STYlE && stringLiteral != null) {
      String quoteStyle = stringLiteral.getText();
      return StringUtil.isEmpty(quoteStyle) ? "\"" : String.valueOf(quoteStyle.charAt(0));
    }
    return JSCodeStyleSettings.getQuote(fileElement);
  }

  public static boolean isFlowTypeDefinition(@Nullable PsiElement current) {
    return current != null && DialectDetector.isFlow(current) && current instanceof TypeScriptCompileTimeType;
  }

  @NotNull
  public static String wrapWithQuotesFromSettings(String externalModuleName, @NotNull PsiElement hostElement) {
    String quotes = JSCodeStyleSettings.getQuote(hostElement);
    externalModuleName = quotes + externalModuleName + quotes;
    return externalModuleName;
  }

  /**
   * Package names sort before relative paths starting with '.', then case-insensitive order
   * applies. Example: compare("react", "./util") is -1 and compare("./a", "b") is 1; a null second
   * argument sorts before any non-null first one.
   */
  public static final Comparator<String> IMPORT_FROM_PART_COMPARATOR = (s1, s2) -> {
    if (s1 != null) {
      if (s2 == null) return 1;
      if (!s1.startsWith(".") && s2.startsWith(".")) return -1;
      if (s1.startsWith(".") && !s2.startsWith(".")) return 1;
    }
    return StringUtil.compare(s1, s2, true);
  };

  @NotNull
  public static List<ES6ImportDeclaration> getImportDeclarations(@NotNull PsiElement target) {
    // Reads stub children, so only direct import declarations of target are returned, in source
    // order.
    return PsiTreeUtil.getStubChildrenOfTypeAsList(target, ES6ImportDeclaration.class);
  }

  @NotNull
  public static ES6ExistingImports getExistingImports(@NotNull PsiElement target, @NotNull String toText) {
    Collection<ES6ImportDeclaration> declarations = getImportDeclarations(target);
    List<ES6ImportDeclaration> sameFile = new ArrayList<>(declarations.size());
    for (ES6ImportDeclaration importDeclaration : declarations) {
      String candidateText = getFromClauseText(importDeclaration);
      if (candidateText == null || !toText.equals(JSStringUtil.unquoteStringLiteralValue(candidateText))) continue;
      sameFile.add(importDeclaration);
    }
    return new ES6ExistingImports(sameFile);
  }

  /**
   * @param declaration import or export declaration
   */
  @Nullable
  public static String getFromClauseText(@Nullable ES6ImportExportDeclaration declaration) {
    ES6FromClause fromClause = declaration == null ? null : declaration.getFromClause();
    // An empty reference text is turned into null, so callers only need a null check.
    return fromClause == null ? null : StringUtil.nullize(fromClause.getReferenceText());
  }

  @Nullable
  public static String getUnquotedFromClauseOrModuleText(@NotNull ES6ImportExportDeclaration declaration) {
    String fromClauseText = getUnquotedFromClauseText(declaration);
    if (fromClauseText != null) {
      return fromClauseText;
    }

    final String text = declaration instanceof ES6ImportDeclaration ? ((ES6ImportDeclaration)declaration).getImportModuleText() : null;
    return text == null ? null : JSStringUtil.unquoteStringLiteralValue(text);
  }

  @Nullable
  public static String getUnquotedFromClauseText(@NotNull ES6ImportExportDeclaration declaration) {
    final String refText = getFromClauseText(declaration);
    return refText == null ? null : JSStringUtil.unquoteStringLiteralValue(refText);
  }

  @Nullable
  public static ES6ImportedBinding insertBinding(@NotNull ES6ImportDeclaration declaration, String name) {
    assert declaration.getImportedBindings().length == 0;
    final ASTNode originalDeclarationNode = declaration.getNode();
    final ASTNode importKeyword = originalDeclarationNode.findChildByType(JSTokenTypes.IMPORT_KEYWORD);
    assert importKeyword != null;
    final boolean needComma = declaration.getImportSpecifiers().length > 0;

    // The throwaway declaration has an empty module and, when braces exist, empty braces so that
    // the binding and its trailing comma can be copied as one range.
    ES6ImportDeclaration tempDeclaration = JSPsiElementFactory.createJSSourceElement(
      "import " + name + (needComma ? ", {}" : "") + " from ''",
      declaration,
      ES6ImportDeclaration.class
    );
    ES6ImportedBinding binding = ArrayUtil.getFirstElement(tempDeclaration.getImportedBindings());
    assert binding != null;

    final Project project = declaration.getProject();
    WriteCommandAction.writeCommandAction(project, declaration.getContainingFile())
      .withName(JavaScriptBundle.message("add.import.binding.to.import"))
      .run(() -> {
             if (needComma) {
               // import name, {...} from 'module';
               // the binding is added together with the following comma
               ES6NamedImports namedImports = tempDeclaration.getNamedImports();
               assert namedImports != null;
               // Copies everything from the binding up to the element before the braces, which
               // carries the comma, right after the import keyword.
               declaration.addRangeAfter(binding, namedImports.getPrevSibling(), importKeyword.getPsi());
             }
             else {
               declaration.addAfter(binding, importKeyword.getPsi());
             }
           }
      );
    // Bindings are re-read from the real declaration because the added nodes are copies, not the
    // temporary binding itself.
    return ArrayUtil.getFirstElement(declaration.getImportedBindings());
  }

  @Nullable
  public static ES6ImportSpecifier insertImportSpecifier(@NotNull ES6ImportDeclaration declaration,
                                                         @NotNull CreateImportExportInfo info) {
    // Delegates to the descriptor-based overload.
    return insertImportSpecifier(declaration, (JSImportedElementDescriptor)info);
  }

  @Nullable
  public static ES6ImportSpecifier insertImportSpecifier(@NotNull ES6ImportDeclaration declaration,
                                                         @NotNull JSImportedElementDescriptor info) {
    final Project project = declaration.getProject();
    final String originalReferenceName = info.getImportedName();
    final String aliasName = info.getExportedName();
    if (originalReferenceName == null && aliasName == null) {
      return null;
    }
    final String insertReferenceName = ObjectUtils.coalesce(aliasName, originalReferenceName);
    final String declaredName = ObjectUtils.coalesce(originalReferenceName, aliasName);
    ES6ImportSpecifier[] existingSpecifiers = declaration.getImportSpecifiers();
    if (existingSpecifiers.length > 0) {
      final ES6ImportSpecifier importSpecifier = findImportSpecifierByReferenceName(declaration, declaredName);
      if (importSpecifier != null) {
        LOGGER.warn("Import specifier with name '" + declaredName + "' already exists");
        return importSpecifier;
      }
    }
    InsertPlaceInDeclaration insertPlace = getSpecifierInsertPlace(declaration, insertReferenceName);
    if (insertPlace == null) {
      return null;
    }

    JSImportExportType type = info.getImportType();
    // Non-specifier types are written as `{default as name}`, so a default import can be merged
    // into the braces of an existing declaration.
    String importExportPartText = type.isSpecifier() ? getImportExportPartText(info, true, JSCodeStyleSettings.getSettings(declaration).SPACES_WITHIN_IMPORTS)
                                                     : "{" + (DEFAULT) + " as " + declaredName + "}";
    String wholeImport = info.getPrefix() + " " + importExportPartText;
    // The text is parsed as a whole statement in the declaration's context, and only its
    // named-imports part is used afterwards.
    final ASTNode namedImportSpecifiers = JSChangeUtil.createStatementFromTextWithContext(wholeImport, declaration);
    if (namedImportSpecifiers == null) {
      return null;
    }
    PsiElement anchor = insertPlace.getAnchor();
    if (anchor == null) {
      return null;
    }
    final List<PsiElement> inserted = new ArrayList<>();
    final ASTNode namedImports = namedImportSpecifiers.findChildByType(ES6ElementTypes.NAMED_IMPORTS);
    assert namedImports != null;
    final PsiElement host = insertPlace.host();

    // With existing braces only the single specifier is copied, wrapped in commas as the insert
    // place asks; otherwise the whole brace block is copied, with a comma before it when it
    // follows a default binding.
    if (insertPlace.hasSpecifiers()) {
      if (insertPlace.needCommaBefore()) {
        inserted.add(JSChangeUtil.createCommaPsiElement(declaration));
      }
      ASTNode importSpecifier = namedImports.findChildByType(ES6ElementTypes.IMPORT_SPECIFIER);
      if (isInvalid(importSpecifier)) {
        return null;
      }
      inserted.add(importSpecifier.getPsi());
      if (insertPlace.needCommaAfter()) {
        inserted.add(JSChangeUtil.createCommaPsiElement(declaration));
      }
    }
    else {
      final PsiElement copyNamedImports = namedImports.getPsi().copy();
      if (insertPlace.needCommaBefore()) {
        inserted.add(JSChangeUtil.createCommaPsiElement(declaration));
      }
      inserted.add(copyNamedImports);
    }

    // All nodes go in within one write command, each added after the previous one so they keep
    // their order; the whole declaration is then reformatted, which normalises the spacing around
    // the copied commas.
    WriteCommandAction.writeCommandAction(project, declaration.getContainingFile())
                      .withName(JavaScriptBundle.message("add.import.specifier.to.import"))
                      .run(() -> {
                        PsiElement lastAdded = anchor;
                        for (PsiElement psiElement : inserted) {
                          lastAdded = host.addAfter(psiElement, lastAdded);
                        }

                        final CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
                        codeStyleManager.reformat(declaration);
                      });
    // The result is looked up again by declared name, so null here means the inserted specifier
    // could not be found.
    return findImportSpecifierByReferenceName(declaration, declaredName);
  }

  @Nullable
  public static ES6ImportSpecifier findImportSpecifierByReferenceName(@NotNull ES6ImportDeclaration element, @NotNull String name) {
    ES6ImportSpecifier[] specifiers = element.getImportSpecifiers();
    for (ES6ImportSpecifier specifier : specifiers) {
      String value = specifier.getDeclaredName();
      if (name.equals(value)) return specifier;
    }
    return null;
  }

  @Contract("null->true")
  private static boolean isInvalid(@Nullable ASTNode importSpecifier) {
    return importSpecifier == null;
  }

  public static void insertJSImport(@NotNull PsiElement contextToInsert,
                                    @NotNull String createdExportedName,
                                    @NotNull PsiElement targetElement,
                                    @Nullable Editor editor) {
    // A target that is an export assignment or is exported with default is imported as a default;
    // anything else as a named specifier.
    boolean byDefaultExport = targetElement instanceof JSExportAssignment ||
                              targetElement instanceof JSElementBase && ((JSElementBase)targetElement).isExportedWithDefault();
    ImportExportType type = byDefaultExport ? ImportExportType.DEFAULT : ImportExportType.SPECIFIER;
    insertJSImport(contextToInsert, createdExportedName, type, targetElement, editor);
  }

  public static void insertJSImport(@NotNull PsiElement contextToInsert,
                                    @NotNull String exportedName,
                                    @NotNull ImportExportType type,
                                    @NotNull PsiElement targetElementOrFile,
                                    @Nullable Editor editor) {
    // The same name is used as both exported and imported name, and the prefix is a plain import.
    CreateImportExportInfo info = new CreateImportExportInfo(exportedName, exportedName, type, ImportExportPrefixKind.IMPORT);
    insertJSImport(contextToInsert, info, targetElementOrFile, editor);
  }

  public static void insertJSImport(@NotNull final PsiElement contextToInsert,
                                    @NotNull final JSImportedElementDescriptor info,
                                    @NotNull PsiElement targetElementOrFile,
                                    @Nullable Editor editor) {
    // A descriptor passed in is used directly; otherwise one is built, and a null result means the
    // import is skipped silently.
    final JSImportCandidateDescriptor descriptor =
      info instanceof JSImportCandidateDescriptor ? (JSImportCandidateDescriptor)info : createDescriptor(contextToInsert, info,
                                                                                                         targetElementOrFile);
    if (descriptor == null) return;

    final JSAddImportExecutor handler;
    // A CommonJS source imported into a JavaScript file whose module status is not ES6 gets a
    // require-based executor; every other case uses the dialect's import executor.
    if (descriptor.getSourceType() == JSImportCandidate.SourceType.COMMONJS) {
      PsiFile placeFile = contextToInsert.getContainingFile();
      handler =
        placeFile instanceof JSFile && ((JSFile)placeFile).getModuleStatus() != JSModuleStatusOwner.ModuleStatus.ES6 ? new JSAddRequireExecutor(
          editor, contextToInsert) : JSHandlersFactory.forElement(contextToInsert).createAddImportExecutor(editor, contextToInsert);
    }
    else {
      handler = JSHandlersFactory.forElement(contextToInsert).createAddImportExecutor(editor, contextToInsert);
    }
    handler.createImports(descriptor);
  }

  @Nullable
  private static JSImportCandidateDescriptor createDescriptor(@NotNull final PsiElement contextToInsert,
                                                              @NotNull JSImportedElementDescriptor info,
                                                              @NotNull PsiElement targetElementOrFile) {
    final String aliasName = info.getExportedName();
    final String exportedName = info.getImportedName();
    // As in insertImportSpecifier, the alias wins for the reference name and the imported name
    // wins for the declared name; with both null no descriptor is made.
    final String insertReferenceName = ObjectUtils.coalesce(aliasName, exportedName);
    final String declaredName = ObjectUtils.coalesce(exportedName, aliasName);
    if (insertReferenceName == null) {
      return null;
    }
    PsiFile targetFile = targetElementOrFile.getContainingFile().getOriginalFile();
    // A target inside the same file as the insertion point needs no import, so null is returned.
    if (targetFile.equals(contextToInsert.getContainingFile())) {
      return null;
    }
    VirtualFile targetVirtualFile = targetFile.getVirtualFile();
    // A null module name means no import path could be computed for the target from this context.
    JSModuleNameInfo moduleNameInfo =
      ES6CreateImportUtil.getExternalFileModuleName(targetElementOrFile, targetVirtualFile, contextToInsert, true);
    if (moduleNameInfo == null) {
      return null;
    }

    // Always produces an ES6 source-type candidate, passing the declared name before the reference
    // name.
    return new JSImportCandidateDescriptor(JSImportCandidate.SourceType.ES6,
                                           moduleNameInfo,
                                           declaredName,
                                           insertReferenceName,
                                           info.getImportExportPrefixKind(),
                                           info.getImportType());
  }

  /**
   * Each constant overrides only the predicates that are true for it; EXPORT_ALL overrides none.
   * The TypeScript-specific kinds report isES6 false, which makes createImportOrExportText
   * delegate them to TypeScript text in TypeScript files.
   */
  public enum ImportExportType implements Serializable, JSImportExportType {
    SPECIFIER {
      @Override
      public boolean isSpecifier() {
        return true;
      }
    },
    DEFAULT {
      @Override
      public boolean isDefault() {
        return true;
      }
    },
    IMPORT_BINDING_ALL {
      @Override
      public boolean isBindingAll() {
        return true;
      }
    },
    BARE {
      @Override
      public boolean isBare() {
        return true;
      }
    },
    EXPORT_ALL,
    TS_NS_AND_MODULE {
      @Override
      public boolean isES6() {
        return false;
      }

      @Override
      public boolean isComposite() {
        return true;
      }
    },
    TS_REQUIRE_IMPORT {
      @Override
      public boolean isTypeScriptRequire() {
        return true;
      }

      @Override
      public boolean isES6() {
        return false;
      }
    },
    TS_NAMESPACE {
      @Override
      public boolean isES6() {
        return false;
      }

      @Override
      public boolean isNamespace() {
        return true;
      }
    }
  }

  /**
   * Immutable descriptor of one imported or exported name; at least one of the two names must be
   * non-null, and the prefix kind defaults to a plain import.
   */
  public static class CreateImportExportInfo implements Serializable, JSImportedElementDescriptor {
    public static final String IMPORT = "import";
    public static final String IMPORT_TYPE = "import type";
    public static final String EXPORT = "export";

    @Nullable private final String myExportedName;
    @Nullable private final String myImportedName;
    @NotNull private final JSImportExportType myImportType;
    private final ImportExportPrefixKind myPrefixKind;

    public CreateImportExportInfo(@Nullable String exportedName,
                                  @Nullable String importedName,
                                  @NotNull JSImportExportType importType) {
      this(exportedName, importedName, importType, ImportExportPrefixKind.IMPORT);
    }

    public CreateImportExportInfo(@Nullable String exportedName,
                                  @Nullable String importedName,
                                  @NotNull JSImportExportType importType,
                                  @NotNull ImportExportPrefixKind prefixKind) {
      myPrefixKind = prefixKind;
      // Both names null is rejected here, which lets text builders rely on at least one name being
      // present.
      assert importedName != null || exportedName != null;
      myExportedName = exportedName;
      myImportedName = importedName;
      myImportType = importType;
    }

    /**
     * @deprecated use other constructors please
     */
    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
    public CreateImportExportInfo(@Nullable String exportedName,
                                  @Nullable String importedName,
                                  @NotNull ImportExportType importType) {
      this(exportedName, importedName, importType, ImportExportPrefixKind.IMPORT);
    }

    public CreateImportExportInfo(@NotNull String importedName, @NotNull JSImportExportType importType) {
      this(null, importedName, importType, ImportExportPrefixKind.IMPORT);
    }

    /**
     * A single name is taken as a default import.
     */
    public CreateImportExportInfo(@Nullable String importedName) {
      this(null, importedName, ImportExportType.DEFAULT, ImportExportPrefixKind.IMPORT);
    }

    @Override
    @NotNull
    public JSImportExportType getImportType() {
      return myImportType;
    }

    @Override
    @NotNull
    public ImportExportPrefixKind getImportExportPrefixKind() {
      return myPrefixKind;
    }

    @Override
    @Nullable
    public String getExportedName() {
      return myExportedName;
    }

    @Override
    @Nullable
    public String getImportedName() {
      return myImportedName;
    }

    /**
     * Equality covers all four fields and stays consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CreateImportExportInfo info = (CreateImportExportInfo)o;

      if (myPrefixKind != info.myPrefixKind) return false;
      if (!Objects.equals(myExportedName, info.myExportedName)) return false;
      if (!Objects.equals(myImportedName, info.myImportedName)) return false;
      if (myImportType != info.myImportType) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myExportedName != null ? myExportedName.hashCode() : 0;
      result = 31 * result + (myImportedName != null ? myImportedName.hashCode() : 0);
      result = 31 * result + myImportType.hashCode();
      result = 31 * result + myPrefixKind.hashCode();
      return result;
    }

    @Override
    public String toString() {
      // Shows the import part text with spaces inside braces, or "<empty>" when no text can be
      // built.
      return ObjectUtils.coalesce(ES6ImportPsiUtil.getImportExportPartText(this, true, true), "<empty>");
    }
  }

  /**
   * Describes where insertImportSpecifier puts new nodes: host receives them, anchor is the node
   * they follow, and hasSpecifiers tells whether a single specifier goes into existing braces or a
   * whole brace block is added.
   */
  interface InsertPlaceInDeclaration {

    @NotNull PsiElement host();

    @Nullable PsiElement getAnchor();

    boolean needCommaBefore();

    boolean needCommaAfter();

    boolean hasSpecifiers();
  }

  /**
   * Collects what a set of declarations already imports from one module: specifiers keyed by
   * reference name, where a later specifier with the same name replaces an earlier one, plus every
   * default or namespace binding. The getters return the live collections.
   */
  public static final class ES6ExistingImports {
    @NotNull
    private final Map<String, ES6ImportSpecifier> mySpecifiers;
    @NotNull private final Collection<ES6ImportedBinding> myBindings;
    @NotNull private final List<ES6ImportDeclaration> myDeclarations;

    public ES6ExistingImports(@NotNull List<ES6ImportDeclaration> declarations) {
      myDeclarations = new ArrayList<>(declarations.size());
      mySpecifiers = new HashMap<>();
      myBindings = new ArrayList<>(declarations.size());
      for (ES6ImportDeclaration declaration : declarations) {
        addDeclaration(declaration);
      }
    }

    public void addDeclaration(ES6ImportDeclaration declaration) {
      myDeclarations.add(declaration);
      ES6ImportSpecifier[] importSpecifiers = declaration.getImportSpecifiers();
      for (ES6ImportSpecifier specifier : importSpecifiers) {
        mySpecifiers.put(specifier.getReferenceName(), specifier);
      }
      ContainerUtil.addAll(myBindings, declaration.getImportedBindings());
    }

    public boolean isEmpty() {
      // Declarations are not counted, so a set holding only bare imports is still empty.
      return mySpecifiers.isEmpty() && myBindings.isEmpty();
    }

    @NotNull
    public Map<String, ES6ImportSpecifier> getSpecifiers() {
      return mySpecifiers;
    }

    @NotNull
    public Collection<ES6ImportedBinding> getBindings() {
      return myBindings;
    }

    public void addSpecifier(@NotNull ES6ImportSpecifier specifier) {
      mySpecifiers.put(specifier.getReferenceName(), specifier);
    }

    public void addBinding(@NotNull ES6ImportedBinding binding) {
      myBindings.add(binding);
    }
  }

  @Nullable
  private static InsertPlaceInDeclaration getSpecifierInsertPlace(@NotNull ES6ImportDeclaration declaration, @NotNull String name) {

    final ES6ImportSpecifier[] specifiers = declaration.getImportSpecifiers();
    final ES6ImportedBinding[] bindings = declaration.getImportedBindings();
    final ES6FromClause fromClause = declaration.getFromClause();
    final boolean hasBindings = bindings.length > 0;


    ASTNode declarationNode = declaration.getNode();
    ASTNode namedImports = declarationNode.findChildByType(ES6StubElementTypes.NAMED_IMPORTS);
    if (namedImports == null) {
      if (hasBindings) {
        // cannot add named imports if namespace binding present
        for (ES6ImportedBinding bind : bindings) {
          if (bind.isNamespaceImport()) {
            return null;
          }
        }
      }

      // With no braces, the new block goes before the from clause, or after the import keyword
      // when there is no from clause; a comma is needed only after an existing binding not already
      // followed by one. Example: `import x from 'm'` becomes `import x, {y} from 'm'`.
      PsiElement nextSibling = fromClause != null ? fromClause.getPrevSibling() : null;
      if (nextSibling == null) {
        ASTNode importKeyword = declarationNode.findChildByType(JSTokenTypes.IMPORT_KEYWORD);
        nextSibling = importKeyword == null ? null : importKeyword.getPsi();
      }
      return createInsertPlace(nextSibling, declaration, hasBindings && !hasComma(nextSibling), false, false);
    }

    ES6NamedImports importsPsi = (ES6NamedImports)namedImports.getPsi(ES6NamedImports.class);
    if (specifiers.length > 0) {
      // import {a, b} from "module";
      PsiElement anchor = getSpecifierAnchor(importsPsi, specifiers, name);
      // An anchor that is a specifier needs a comma before the new one; an anchor that is the
      // opening brace needs one after it instead.
      boolean needCommaBefore = anchor instanceof ES6ImportExportSpecifier;
      return createInsertPlace(anchor, importsPsi, needCommaBefore, !needCommaBefore, true);
    }
    else {
      // import {} from "module";
      //         ^ here
      ASTNode lbrace = namedImports.findChildByType(JSTokenTypes.LBRACE);
      assert lbrace != null;
      PsiElement lbracePsi = lbrace.getPsi();
      // Empty braces take the specifier right after the opening brace with no commas.
      return createInsertPlace(lbracePsi, importsPsi, false, false, true);
    }
  }

  @Nullable
  private static PsiElement getSpecifierAnchor(@NotNull ES6NamedImports namedImports,
                                               @NotNull ES6ImportSpecifier[] specifiers,
                                               @NotNull String name) {

    if (!JSCodeStyleSettings.getSettings(namedImports).IMPORT_SORT_MEMBERS) {
      return ArrayUtil.getLastElement(specifiers);
    }

    final List<String> existingNames = ContainerUtil.map(specifiers, JSPsiReferenceElement::getReferenceName);

    final List<String> existingNamesSorted = new ArrayList<>(existingNames);
    final Comparator<String> memberComparator = getStringImportMemberComparator(namedImports);
    // A single existing name is always considered sorted.
    boolean sortSeveral = existingNamesSorted.size() > 1;
    if (sortSeveral) {
      ContainerUtil.sort(existingNamesSorted, memberComparator);
    }

    if (sortSeveral && !existingNamesSorted.equals(existingNames)) {
      // existing imports are not sorted, return last specifier
      return ArrayUtil.getLastElement(specifiers);
    }

    int index = getInsertAfterPosition(existingNamesSorted, s -> s, memberComparator, name);

    if (index == -1) {
      ASTNode lbrace = namedImports.getNode().findChildByType(JSTokenTypes.LBRACE);
      return lbrace == null ? ArrayUtil.getLastElement(specifiers) : lbrace.getPsi();
    }
    return specifiers[index];
  }

  private static <T> int getInsertAfterPosition(Collection<T> elements,
                                                @NotNull Function<? super T, String> mapper,
                                                @NotNull Comparator<? super String> comparator,
                                                @NotNull String name) {
    int index = -1;
    for (T element : elements) {
      String currentName = mapper.fun(element);
      if (comparator.compare(currentName, name) >= 0) {
        return index;
      }
      index += 1;
    }
    return elements.size() - 1;
  }

  @NotNull
  private static InsertPlaceInDeclaration createInsertPlace(@Nullable PsiElement anchor,
                                                            @NotNull PsiElement host,
                                                            boolean needCommaBefore,
                                                            boolean needCommaAfter,
                                                            boolean hasSpecifiers) {
    return new InsertPlaceInDeclaration() {
      @Override
      @NotNull
      public PsiElement host() {
        return host;
      }

      @Override
      @Nullable
      public PsiElement getAnchor() {
        return anchor;
      }

      @Override
      public boolean needCommaBefore() {
        return needCommaBefore;
      }

      @Override
      public boolean needCommaAfter() {
        return needCommaAfter;
      }

      @Override
      public boolean hasSpecifiers() {
        return hasSpecifiers;
      }
    };
  }

  /**
   * Looks at current and then backwards over whitespace only, returning true if a comma is reached
   * before any other element.
   */
  private static boolean hasComma(PsiElement current) {
    boolean hasComma = false;
    PsiElement forComma = current;
    while (true) {
      if (forComma == null) break;
      if (isComma(forComma)) {
        hasComma = true;
        break;
      }
      if (forComma instanceof PsiWhiteSpace) {
        forComma = forComma.getPrevSibling();
      }
      else {
        break;
      }
    }
    return hasComma;
  }

  private static boolean isComma(@NotNull PsiElement forComma) {
    return forComma.getNode().getElementType() == JSTokenTypes.COMMA;
  }

  @NotNull
  public static String invertQuote(@NotNull String quote) {
    return "'".equals(quote) ? "\"" : "'";
  }


  public static Comparator<String> getStringImportMemberComparator(@NotNull PsiElement context) {
    // Case-insensitive comparison; the context is not consulted.
    return (s1, s2) -> StringUtil.compare(s1, s2, true);
  }

  public static Comparator<String> getStringImportFromComparator() {
    return IMPORT_FROM_PART_COMPARATOR;
  }

  public static Comparator<ES6ImportSpecifier> getImportMemberComparator(@NotNull PsiElement context) {
    final Comparator<String> comparator = getStringImportMemberComparator(context);
    // Null specifiers compare as null names.
    return (s1, s2) -> {
      final String name1 = s1 == null ? null : s1.getReferenceName();
      final String name2 = s2 == null ? null : s2.getReferenceName();
      return comparator.compare(name1, name2);
    };
  }

  @NotNull
  public static JSSourceElement createImportOrExport(@NotNull PsiElement context, @NotNull JSImportDescriptor info) {
    String text = createImportOrExportText(context, info, true);
    return JSPsiElementFactory.createJSSourceElement(text, context, JSSourceElement.class);
  }

  @NotNull
  public static String createImportOrExportText(@NotNull PsiElement context, @NotNull JSImportDescriptor info, boolean withSemicolon) {
    final JSImportExportType type = info.getImportType();
    if (!type.isES6() && DialectDetector.isTypeScript(context)) {
      return TypeScriptAutoImportUtil.createTypeScriptImportText(context, info, withSemicolon);

    }
    String module = info.getModuleName();
    StringBuilder buffer = new StringBuilder(info.getPrefix());
    buffer.append(" ");
    if (!type.isBare()) {
      final JSCodeStyleSettings settings = JSCodeStyleSettings.getSettings(context);
      buffer.append(getImportExportPartText(info, true, settings.SPACES_WITHIN_IMPORTS));
      buffer.append(" from ");
    }

    String quote = JSCodeStyleSettings.getQuote(context);
    buffer.append(quote).append(module).append(quote);
    if (withSemicolon) {
      buffer.append(JSCodeStyleSettings.getSemicolon(context));
    }
    return buffer.toString();
  }

  private static String wrapWithBraces(String importedName, boolean withSpace) {
    // Example: name a with spaces gives "{ a }", without gives "{a}".
    final String space = withSpace ? " " : "";
    return "{" + space + importedName + space + "}";
  }

  @Nullable
  public static String getImportExportPartText(@NotNull JSImportedElementDescriptor info,
                                               boolean honorDefaultType,
                                               boolean withSpace) {
    final String importedName = info.getImportedName();
    final JSImportExportType type = info.getImportType();
    final String importedFrom = info.getExportedName();
    if (type.isSpecifier()) {
      if (importedFrom == null) {
        return wrapWithBraces(importedName, withSpace);
      }
      if (importedName == null) {
        return wrapWithBraces(importedFrom, withSpace);
      }
      if (importedName.equals(importedFrom)) {
        return wrapWithBraces(importedName, withSpace);
      }
      else {
        return wrapWithBraces(importedFrom + " as " + importedName, withSpace);
      }
    }
    else if (type.isBindingAll()) {
      if (importedName != null) {
        return "* as " + importedName;
      }
    }

    final ImportExportPrefixKind prefixKind = info.getImportExportPrefixKind();
    // Example: exporting foo as the default with honorDefaultType gives "{foo as default}", while
    // an exported name of "default" gives "{default}".
    if (type.isDefault() && prefixKind == ImportExportPrefixKind.EXPORT && honorDefaultType) {
      return wrapWithBraces(DEFAULT.equals(importedFrom) ? DEFAULT : importedFrom + " as " + DEFAULT, withSpace);
    }
    return importedName != null ? importedName : importedFrom;
  }
}
