/*
 * Maps each node type the JavaScript parser emits to the PSI element that wraps that node, and
 * implements those elements. create looks the node's element type up in FACTORIES. When the type
 * is not in the map, it lets a stub element type build its own element, and otherwise falls back
 * to a plain statement. The element classes hold no state of their own beyond their AST node
 * (UnionOrIntersectionType adds one flag), so every accessor reads the tree on each call. The
 * TypeScript type elements build JSTypes from their child type elements through typesIn, in the
 * order those children stand.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.*;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.*;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptArrayType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagImpl;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagValueImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.mongo.js.psi.MongoJSUseStatement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of the nodes the JavaScript parser builds: one element class per node type, each the tree node seen
 * through its interface.
 */
public final class JSTreeElements {
  /**
   * Keyed by element type identity and filled only by the static block below. After class
   * initialization nothing writes to it, so create only reads it. A node type that is absent here
   * goes to create's fallbacks. A second put for the same type would silently replace the first.
   */
  private static final Map<IElementType, Function<ASTNode, PsiElement>> FACTORIES = new HashMap<>();

  static {
    FACTORIES.put(JSElementTypes.EXPRESSION_STATEMENT, ExpressionStatement::new);
    FACTORIES.put(JSElementTypes.BLOCK_STATEMENT, BlockStatement::new);
    FACTORIES.put(JSElementTypes.IF_STATEMENT, IfStatement::new);
    FACTORIES.put(JSElementTypes.FOR_STATEMENT, ForStatement::new);
    FACTORIES.put(JSElementTypes.WHILE_STATEMENT, WhileStatement::new);
    FACTORIES.put(JSElementTypes.DOWHILE_STATEMENT, DoWhileStatement::new);
    FACTORIES.put(JSElementTypes.SWITCH_STATEMENT, SwitchStatement::new);
    FACTORIES.put(JSElementTypes.CASE_CLAUSE, CaseClause::new);
    FACTORIES.put(JSElementTypes.CATCH_BLOCK, CatchBlock::new);
    FACTORIES.put(JSElementTypes.RETURN_STATEMENT, ReturnStatement::new);
    FACTORIES.put(JSElementTypes.VAR_STATEMENT, VarStatement::new);
    FACTORIES.put(JSElementTypes.LABELED_STATEMENT, LabeledStatement::new);
    FACTORIES.put(JSElementTypes.VARIABLE, Variable::new);
    // a method of a TypeScript class is a TypeScript function
    FACTORIES.put(JSElementTypes.FUNCTION_DECLARATION, node -> node.getTreeParent() != null && node.getTreeParent().getPsi() instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
                                                               ? new com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionImpl(node) : new FunctionDeclaration(node));
    FACTORIES.put(JSElementTypes.FUNCTION_EXPRESSION, FunctionExpression::new);
    FACTORIES.put(JSElementTypes.PARAMETER_LIST, ParameterList::new);
    FACTORIES.put(JSElementTypes.FORMAL_PARAMETER, Parameter::new);
    FACTORIES.put(JSElementTypes.ARGUMENT_LIST, ArgumentList::new);
    FACTORIES.put(JSElementTypes.BINARY_EXPRESSION, BinaryExpression::new);
    FACTORIES.put(JSElementTypes.ASSIGNMENT_EXPRESSION, AssignmentExpression::new);
    FACTORIES.put(JSElementTypes.CONDITIONAL_EXPRESSION, ConditionalExpression::new);
    FACTORIES.put(JSElementTypes.PREFIX_EXPRESSION, PrefixExpression::new);
    FACTORIES.put(JSElementTypes.POSTFIX_EXPRESSION, PostfixExpression::new);
    FACTORIES.put(JSElementTypes.CALL_EXPRESSION, CallExpression::new);
    FACTORIES.put(JSElementTypes.NEW_EXPRESSION, NewExpression::new);
    FACTORIES.put(JSElementTypes.REFERENCE_EXPRESSION, ReferenceExpression::new);
    FACTORIES.put(JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION, IndexedPropertyAccessExpression::new);
    FACTORIES.put(JSElementTypes.LITERAL_EXPRESSION, LiteralExpression::new);
    FACTORIES.put(JSElementTypes.THIS_EXPRESSION, ThisExpression::new);
    FACTORIES.put(JSElementTypes.PARENTHESIZED_EXPRESSION, ParenthesizedExpression::new);
    FACTORIES.put(JSElementTypes.ARRAY_LITERAL_EXPRESSION, ArrayLiteralExpression::new);
    FACTORIES.put(JSElementTypes.OBJECT_LITERAL_EXPRESSION, ObjectLiteralExpression::new);
    FACTORIES.put(JSElementTypes.PROPERTY, Property::new);
    FACTORIES.put(JSElementTypes.FUNCTION_PROPERTY, FunctionProperty::new);
    FACTORIES.put(JSElementTypes.SPREAD_EXPRESSION, SpreadExpression::new);
    FACTORIES.put(MongoJSUseStatement.USE_STATEMENT, MongoJSUseStatement.Impl::new);
    FACTORIES.put(ES6ElementTypes.IMPORT_DECLARATION, ImportDeclaration::new);
    FACTORIES.put(ES6ElementTypes.IMPORTED_BINDING, ImportedBinding::new);
    FACTORIES.put(ES6ElementTypes.NAMED_IMPORTS, NamedImports::new);
    FACTORIES.put(ES6ElementTypes.IMPORT_SPECIFIER, ImportSpecifier::new);
    FACTORIES.put(ES6ElementTypes.FROM_CLAUSE, FromClause::new);
    FACTORIES.put(ES6ElementTypes.NAMESPACE_EXPORT, com.intellij.lang.ecmascript6.psi.impl.ES6NamespaceExportImpl::new);
    FACTORIES.put(ES6StubElementTypes.EXPORT_DECLARATION, ExportDeclaration::new);
    FACTORIES.put(ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT, ExportDefaultAssignment::new);
    FACTORIES.put(ES6StubElementTypes.EXPORT_SPECIFIER, ExportSpecifier::new);
    FACTORIES.put(ES6StubElementTypes.EXPORT_SPECIFIER_ALIAS, ExportSpecifierAlias::new);
    FACTORIES.put(JSStubElementTypes.DOC_COMMENT, JSDocCommentImpl::new);
    FACTORIES.put(JSDocTokenTypes.DOC_TAG, JSDocTagImpl::new);
    FACTORIES.put(JSDocTokenTypes.DOC_TAG_VALUE, JSDocTagValueImpl::new);
    // Unions and intersections share one class; the flag alone decides which composite type
    // calculateType builds, so A | B gets false and A & B gets true.
    FACTORIES.put(TypeScriptElementTypes.UNION_TYPE, node -> new UnionOrIntersectionType(node, false));
    FACTORIES.put(TypeScriptElementTypes.INTERSECTION_TYPE, node -> new UnionOrIntersectionType(node, true));
    FACTORIES.put(TypeScriptElementTypes.ARRAY_TYPE, ArrayType::new);
    FACTORIES.put(TypeScriptElementTypes.KEYOF_TYPE, KeyOfType::new);
    FACTORIES.put(TypeScriptElementTypes.TUPLE_TYPE, TupleType::new);
    FACTORIES.put(TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT, TupleMember::new);
    FACTORIES.put(TypeScriptElementTypes.TYPE_PARAMETER_LIST, TypeParameterList::new);
    FACTORIES.put(TypeScriptElementTypes.TYPE_ARGUMENT_LIST, TypeArgumentList::new);
    FACTORIES.put(TypeScriptElementTypes.TYPE_PARAMETER, TypeParameter::new);
    FACTORIES.put(TypeScriptElementTypes.TYPE_ALIAS, TypeAlias::new);
    FACTORIES.put(TypeScriptElementTypes.CONDITIONAL_TYPE, ConditionalType::new);
    FACTORIES.put(TypeScriptElementTypes.BOOLEAN_LITERAL_TYPE, BooleanLiteralType::new);
    FACTORIES.put(TypeScriptElementTypes.CAST_EXPRESSION, CastExpression::new);
    FACTORIES.put(TypeScriptElementTypes.NOT_NULL_EXPRESSION, NotNullExpression::new);
    FACTORIES.put(JSElementTypes.ATTRIBUTE_LIST, AttributeList::new);
    FACTORIES.put(ES6StubElementTypes.CLASS, com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptClassImpl::create);
    FACTORIES.put(TypeScriptElementTypes.ENUM, Enum::new);
    FACTORIES.put(TypeScriptElementTypes.ENUM_FIELD, EnumField::new);
  }

  /**
   * Holds only static members; it is never instantiated.
   */
  private JSTreeElements() {
  }

  /** The element of the node; a plain JavaScript statement (try, throw, break, ...) for the other node types. */
  @NotNull
  public static PsiElement create(@NotNull ASTNode node) {
    // A miss here gives null rather than an exception, which is what lets the next two steps act
    // as fallbacks.
    Function<ASTNode, PsiElement> factory = FACTORIES.get(node.getElementType());
    // The stub type's own construct is tried only when the map has no factory, so a node type
    // listed in the map always gets its map factory, even when it is also a JSStubElementType.
    PsiElement stubbed = factory == null && node.getElementType() instanceof JSStubElementType<?, ?> type ? type.construct(node) : null;
    // The order is the map factory, then the stub-built element if construct returned one, then
    // Statement. Any node type left unhandled, whatever its kind, therefore shows as a
    // JSStatement.
    return factory != null ? factory.apply(node) : stubbed != null ? stubbed : new Statement(node);
  }

  /** The dialect of the file the element is in (ECMAScript 6, TypeScript, ...); the node type's language outside a file. */
  @NotNull
  private static Language dialectOf(@NotNull ASTWrapperPsiElement element) {
    // Outside a file, for example in a detached node, getContainingFile can give null, so the
    // language falls back to the one the node type declares.
    PsiFile file = element.getContainingFile();
    return file != null ? file.getLanguage() : element.getNode().getElementType().getLanguage();
  }

  /**
   * The common base: the AST node is the element's whole state. getLanguage reports the file's
   * dialect rather than the generic language of the node type, so the same node type inside a
   * TypeScript file reports TypeScript.
   */
  private static class Element extends ASTWrapperPsiElement implements JSElement {
    Element(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull Language getLanguage() {
      return dialectOf(this);
    }
  }

  /**
   * A variable, parameter, function or object literal property: named by its identifier. All but the property are
   * declarations that a name resolves to.
   */
  private static class Named extends Element {
    Named(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // findChildByType looks only at direct children and returns the first match. A name nested
      // deeper, or a node with no identifier child, gives null.
      ASTNode identifier = getNode().findChildByType(JSTokenTypes.IDENTIFIER);
      return identifier == null ? null : identifier.getText();
    }
  }

  /**
   * The catch-all element create builds for node types it has no factory or stub construction for.
   */
  private static final class Statement extends Element implements JSStatement {
    Statement(ASTNode node) {
      super(node);
    }
  }

  private static final class ExpressionStatement extends Element implements JSExpressionStatement {
    ExpressionStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class BlockStatement extends Element implements JSBlockStatement {
    BlockStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class IfStatement extends Element implements JSIfStatement {
    IfStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class ForStatement extends Element implements JSForStatement {
    ForStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class WhileStatement extends Element implements JSWhileStatement {
    WhileStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class DoWhileStatement extends Element implements JSDoWhileStatement {
    DoWhileStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class SwitchStatement extends Element implements JSSwitchStatement {
    SwitchStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class CaseClause extends Element implements JSCaseClause {
    CaseClause(ASTNode node) {
      super(node);
    }
  }

  private static final class CatchBlock extends Element implements JSCatchBlock {
    CatchBlock(ASTNode node) {
      super(node);
    }
  }

  private static final class ReturnStatement extends Element implements JSReturnStatement {
    ReturnStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class VarStatement extends Element implements JSVarStatement {
    VarStatement(ASTNode node) {
      super(node);
    }
  }

  private static final class LabeledStatement extends Element implements JSLabeledStatement, JSStatement {
    LabeledStatement(ASTNode node) {
      super(node);
    }
  }

  /** The modifiers of the member whose first child it is; the member is an owner of them. */
  private static JSAttributeList attributesOf(@NotNull PsiElement member) {
    // Takes the first direct child that is a JSAttributeList; null when the member has none.
    // JSPsiImplUtils.hasModifier and getExplicitAccessType treat null as no modifiers.
    return PsiTreeUtil.getChildOfType(member, JSAttributeList.class);
  }

  private static final class AttributeList extends Element implements JSAttributeList {
    AttributeList(ASTNode node) {
      super(node);
    }

    /** The public, protected or private keyword or the # of a private name among the modifiers; null when none is written. */
    @Override
    public @Nullable PsiElement findAccessTypeElement() {
      // The scan runs over direct children in source order and matches on exact text, so the first
      // access keyword written wins. For example, in private static it returns private.
      // getExplicitAccessType then maps # and private to PRIVATE.
      for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
        if (List.of("public", "protected", "private", "#").contains(child.getText())) return child;
      }
      return null;
    }
  }

  private static final class Variable extends Named implements JSVariable, JSNamedElement, JSAttributeListOwner {
    Variable(ASTNode node) {
      super(node);
    }

    @Override
    public JSAttributeList getAttributeList() {
      return attributesOf(this);
    }
  }

  /**
   * The map's factory builds this only for function declarations whose parent PSI is not a
   * TypeScriptClass; those get TypeScriptFunctionImpl instead. Its modifiers come from
   * attributesOf.
   */
  private static final class FunctionDeclaration extends Named
    implements JSFunction, JSNamedElement, JSStatement, com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner, JSAttributeListOwner {
    FunctionDeclaration(ASTNode node) {
      super(node);
    }

    @Override
    public JSAttributeList getAttributeList() {
      return attributesOf(this);
    }
  }

  private static final class FunctionExpression extends Element
    implements JSFunctionExpression, com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner {
    FunctionExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class ParameterList extends Element implements JSParameterList {
    ParameterList(ASTNode node) {
      super(node);
    }
  }

  private static final class Parameter extends Named implements JSParameter, JSNamedElement {
    Parameter(ASTNode node) {
      super(node);
    }
  }

  private static final class ArgumentList extends Element implements JSArgumentList {
    ArgumentList(ASTNode node) {
      super(node);
    }

    @Override
    public JSExpression @NotNull [] getArguments() {
      // Only direct children that are JSExpression count, so commas and parentheses drop out and
      // the arguments keep their written order. Each call builds a new array, and an empty list
      // gives an empty array.
      return PsiTreeUtil.getChildrenOfTypeAsList(this, JSExpression.class).toArray(new JSExpression[0]);
    }
  }

  private static final class BinaryExpression extends Element implements JSBinaryExpression {
    BinaryExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class AssignmentExpression extends Element implements JSAssignmentExpression {
    AssignmentExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class ConditionalExpression extends Element implements JSConditionalExpression {
    ConditionalExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class PrefixExpression extends Element implements JSPrefixExpression {
    PrefixExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class PostfixExpression extends Element implements JSPostfixExpression {
    PostfixExpression(ASTNode node) {
      super(node);
    }
  }

  /** The arguments of the call's argument list. */
  private static JSExpression @NotNull [] arguments(@NotNull PsiElement call) {
    // A call node with no argument list child gives an empty array rather than null.
    // CallExpression and NewExpression both rely on this.
    JSArgumentList list = PsiTreeUtil.getChildOfType(call, JSArgumentList.class);
    return list == null ? new JSExpression[0] : list.getArguments();
  }

  private static final class CallExpression extends Element implements JSCallExpression {
    CallExpression(ASTNode node) {
      super(node);
    }

    @Override
    public com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration @NotNull [] getTypeArguments() {
      // list is null when no type argument list is written.
      PsiElement list = PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList.class);
      com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration[] arguments =
        PsiTreeUtil.getChildrenOfType(list, com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration.class);
      // PsiTreeUtil.getChildrenOfType gives null both for a null parent and when no child matches.
      // Either way the caller receives the shared empty array, never null.
      return arguments == null ? com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration.EMPTY_ARRAY : arguments;
    }

    @Override
    public JSExpression @NotNull [] getArguments() {
      return arguments(this);
    }
  }

  private static final class NewExpression extends Element implements JSNewExpression {
    NewExpression(ASTNode node) {
      super(node);
    }

    @Override
    public JSExpression @NotNull [] getArguments() {
      return arguments(this);
    }
  }

  /** A name, resolved by the resolver of its dialect. */
  private static final class ReferenceExpression extends JSReferenceExpressionImpl {
    /**
     * This class extends JSReferenceExpressionImpl, not Element, so it repeats the file-dialect
     * getLanguage here to report the same language as its sibling elements. Its resolution goes
     * through the dialect handlers the base class picks for this element.
     */
    ReferenceExpression(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull Language getLanguage() {
      return dialectOf(this);
    }
  }

  private static final class IndexedPropertyAccessExpression extends Element implements JSIndexedPropertyAccessExpression {
    IndexedPropertyAccessExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class LiteralExpression extends Element implements JSLiteralExpression {
    LiteralExpression(ASTNode node) {
      super(node);
    }

    @Override
    public com.intellij.psi.PsiReference @NotNull [] getReferences() {
      // A literal takes whatever references the registered providers contribute for it.
      return com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }
  }

  private static final class ThisExpression extends Element implements JSThisExpression {
    ThisExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class ParenthesizedExpression extends Element implements JSParenthesizedExpression {
    ParenthesizedExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class ArrayLiteralExpression extends Element implements JSArrayLiteralExpression {
    ArrayLiteralExpression(ASTNode node) {
      super(node);
    }
  }

  /** An object literal: a stub-based expression, so that a stub-based type may stand for it; it keeps no stub. */
  private static final class ObjectLiteralExpression extends Element
    implements JSObjectLiteralExpression, com.intellij.psi.StubBasedPsiElement<com.intellij.psi.stubs.StubElement<?>> {
    ObjectLiteralExpression(ASTNode node) {
      super(node);
    }

    /**
     * No stub is ever kept, so callers that read the stub must fall back to the AST for this
     * element.
     */
    @Override
    public com.intellij.psi.stubs.StubElement<?> getStub() {
      return null;
    }
  }

  private static final class Property extends Named implements ES6Property, JSComputedPropertyNameOwner {
    Property(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // For a shorthand property such as { a }, the name is the full text of the first child, a.
      // Otherwise the identifier child is used, so { a: 1 } also gives a.
      return isShorthanded() ? getFirstChild().getText() : super.getName();
    }
  }

  private static final class FunctionProperty extends Named implements JSFunctionProperty, JSComputedPropertyNameOwner {
    FunctionProperty(ASTNode node) {
      super(node);
    }
  }

  private static final class SpreadExpression extends Element implements JSSpreadExpression {
    SpreadExpression(ASTNode node) {
      super(node);
    }
  }

  /** The text of the first child token of the type; null when there is none. */
  @Nullable
  private static String childText(@NotNull PsiElement element, @NotNull IElementType type) {
    // Reads direct children only; the first child of that type wins.
    ASTNode child = element.getNode().findChildByType(type);
    return child == null ? null : child.getText();
  }

  /** import ... from "m" or import "m"; the type or typeof after import makes it Flow's import of types. */
  private static final class ImportDeclaration extends Element implements ES6ImportDeclaration {
    ImportDeclaration(ASTNode node) {
      super(node);
    }

    @Override
    public ES6ImportSpecifier[] getImportSpecifiers() {
      // With no braces getNamedImports is null, and PsiTreeUtil.getChildrenOfTypeAsList then gives
      // an empty list, so the result is an empty array.
      return PsiTreeUtil.getChildrenOfTypeAsList(getNamedImports(), ES6ImportSpecifier.class).toArray(new ES6ImportSpecifier[0]);
    }

    @Override
    public ES6ImportedBinding[] getImportedBindings() {
      // Only direct children are taken: the default binding a and the ns of * as ns. Names inside
      // braces are import specifiers under NamedImports and are not included.
      return PsiTreeUtil.getChildrenOfTypeAsList(this, ES6ImportedBinding.class).toArray(new ES6ImportedBinding[0]);
    }

    @Override
    public @Nullable ES6NamedImports getNamedImports() {
      return PsiTreeUtil.getChildOfType(this, ES6NamedImports.class);
    }

    @Override
    public @Nullable String getImportModuleText() {
      // The module text is read here only for import "m", where the string is a direct child. When
      // a from clause exists this returns null, and the text comes from
      // FromClause.getReferenceText.
      return getFromClause() == null ? childText(this, JSTokenTypes.STRING_LITERAL) : null;
    }

    @Override
    public @Nullable ES6FromClause getFromClause() {
      return PsiTreeUtil.getChildOfType(this, ES6FromClause.class);
    }

    @Override
    public @NotNull ImportExportPrefixKind getImportExportPrefixKind() {
      // The typeof keyword is checked first. A direct identifier child whose text is type gives
      // IMPORT_TYPE, so import type { T } from "m" is a type import. import { T } from "m" has no
      // direct identifier and stays IMPORT.
      if (getNode().findChildByType(JSTokenTypes.TYPEOF_KEYWORD) != null) return ImportExportPrefixKind.IMPORT_TYPEOF;
      return "type".equals(childText(this, JSTokenTypes.IDENTIFIER)) ? ImportExportPrefixKind.IMPORT_TYPE : ImportExportPrefixKind.IMPORT;
    }
  }

  /** The a of import a from "m", or the ns of import * as ns from "m". */
  private static final class ImportedBinding extends Named implements ES6ImportedBinding {
    ImportedBinding(ASTNode node) {
      super(node);
    }

    @Override
    public boolean isNamespaceImport() {
      // The nearest preceding sibling, skipping whitespace and comments, decides the result. In
      // import * as ns it is the identifier as, so the result is true. In import a from "m" it is
      // the import keyword, so the result is false.
      PsiElement prev = PsiTreeUtil.skipWhitespacesAndCommentsBackward(this);
      return prev != null && prev.getNode().getElementType() == JSTokenTypes.IDENTIFIER && "as".equals(prev.getText());
    }

    @Override
    public @Nullable ES6ImportExportDeclaration getDeclaration() {
      return PsiTreeUtil.getParentOfType(this, ES6ImportExportDeclaration.class);
    }
  }

  private static final class NamedImports extends Element implements ES6NamedImports {
    NamedImports(ASTNode node) {
      super(node);
    }
  }

  /** a or a as b in the braces of an import: it refers to its first name and declares its last. */
  private static final class ImportSpecifier extends Element implements ES6ImportSpecifier {
    ImportSpecifier(ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable String getReferenceName() {
      // The raw text of the first child node: a for both { a } and { a as b }.
      ASTNode first = getNode().getFirstChildNode();
      return first == null ? null : first.getText();
    }

    @Override
    public @Nullable String getDeclaredName() {
      // The last direct identifier gives b for { a as b } and a for { a }. With no identifier
      // child the result is null.
      ASTNode[] names = getNode().getChildren(com.intellij.psi.tree.TokenSet.create(JSTokenTypes.IDENTIFIER));
      return names.length == 0 ? null : names[names.length - 1].getText();
    }

    @Override
    public String getName() {
      // Name lookups and renames go by the local name the specifier declares, not by the name it
      // imports.
      return getDeclaredName();
    }

    @Override
    public @Nullable ES6ImportExportDeclaration getDeclaration() {
      return PsiTreeUtil.getParentOfType(this, ES6ImportExportDeclaration.class);
    }
  }

  private static final class ExportDeclaration extends Element implements ES6ExportDeclaration {
    ExportDeclaration(ASTNode node) {
      super(node);
    }
  }

  private static final class ExportDefaultAssignment extends Element implements ES6ExportDefaultAssignment {
    ExportDefaultAssignment(ASTNode node) {
      super(node);
    }
  }

  /** a of export { a as b }: named by its first name. */
  private static final class ExportSpecifier extends Element implements ES6ExportSpecifier {
    ExportSpecifier(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // The node must have a child, because its first child's text is taken as is: a for export {
      // a as b }.
      return getNode().getFirstChildNode().getText();
    }
  }

  /** as b of export { a as b }: named by its last name. */
  private static final class ExportSpecifierAlias extends Element implements ES6ExportSpecifierAlias {
    ExportSpecifierAlias(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // The last child's text is the alias, b for export { a as b }; the node must have a child.
      return getNode().getLastChildNode().getText();
    }
  }

  /**
   * from "m": the module path resolved from the file's folder or its node_modules folders, else the ambient modules
   * declared by that name (declare module "m").
   */
  private static final class FromClause extends Element implements ES6FromClause {
    FromClause(ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable String getReferenceText() {
      return childText(this, JSTokenTypes.STRING_LITERAL);
    }

    @Override
    public @NotNull Collection<PsiElement> resolveReferencedElements() {
      ASTNode literal = getNode().findChildByType(JSTokenTypes.STRING_LITERAL);
      // With no string literal there is nothing to resolve, and the result is an empty, immutable
      // list.
      if (literal == null) return List.of();
      List<PsiElement> result = JSFileReferencesUtil.resolveModuleReferences(literal.getPsi());
      // File-based resolution wins: ambient modules are consulted only when it finds nothing.
      if (!result.isEmpty()) return result;
      // Quotes are stripped from both sides before comparing, so from "fs" matches a module
      // declared as declare module 'fs'.
      String path = com.intellij.openapi.util.text.StringUtil.unquoteString(literal.getText());
      for (com.intellij.lang.javascript.psi.ecma6.TypeScriptModule module :
        com.intellij.lang.javascript.ecmascript6.TypeScriptUtil.getAllRegularExternalModules(getProject(), this)) {
        if (path.equals(com.intellij.openapi.util.text.StringUtil.unquoteString(module.getExternalModuleText()))) result.add(module);
      }
      return result;
    }
  }

  /** The types written inside a type, in order. */
  private static List<JSType> typesIn(@NotNull PsiElement type) {
    // Only direct TypeScriptType children are read, each through its own getJSType, so nested
    // types are handled by the child itself. The list keeps source order and is unmodifiable.
    return PsiTreeUtil.getChildrenOfTypeAsList(type, TypeScriptType.class).stream().map(TypeScriptType::getJSType).toList();
  }

  private static final class UnionOrIntersectionType extends Element implements TypeScriptUnionOrIntersectionType {
    private final boolean myIntersection;

    UnionOrIntersectionType(ASTNode node, boolean intersection) {
      super(node);
      myIntersection = intersection;
    }

    @Override
    public boolean isIntersectionType() {
      return myIntersection;
    }

    @Override
    public @NotNull JSType calculateType() {
      // Both factories get the same child types and source, but in a different argument order. For
      // A | B the union is built from [A, B].
      return myIntersection ? JSCompositeTypeFactory.createIntersectionType(typesIn(this), JSTypeSourceFactory.createTypeSource(this, true))
                            : JSCompositeTypeFactory.createUnionType(JSTypeSourceFactory.createTypeSource(this, true), typesIn(this));
    }
  }

  private static final class ArrayType extends Element implements TypeScriptArrayType {
    ArrayType(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull JSType calculateType() {
      // The element type is the first child type, so string[] gives an array of string. The node
      // must have at least one child type, otherwise get(0) throws.
      return new JSArrayTypeImpl(typesIn(this).get(0), JSTypeSourceFactory.createTypeSource(this, true));
    }
  }

  /** keyof T, or readonly T[] and readonly [A, B]: the array or tuple that cannot be changed. */
  private static final class KeyOfType extends Element implements TypeScriptTypeOperator {
    KeyOfType(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull JSType calculateType() {
      // The operand is the first child type, and it must exist. Whether this is keyof or readonly
      // is decided by the text of the first child, not by the node type.
      JSType operand = typesIn(this).get(0);
      com.intellij.lang.javascript.psi.types.JSTypeSource source = JSTypeSourceFactory.createTypeSource(this, true);
      // Without a leading readonly it is keyof, so keyof T gives the keyof type of T.
      if (!"readonly".equals(getFirstChild().getText())) return JSCompositeTypeFactory.createKeyOfType(operand, source);
      if (operand instanceof com.intellij.lang.javascript.psi.types.JSTupleTypeImpl tuple) {
        // A readonly tuple is rebuilt from the same member types and optional start; only the
        // final flag differs from what TupleType passes.
        return JSCompositeTypeFactory.createTupleType(source, tuple.getTypes(), true, tuple.getOptionalStart(), true);
      }
      // readonly string[] has a JSArrayTypeImpl operand and becomes a readonly array of string.
      // Any other operand is kept under a generic readonly operator type.
      return operand instanceof JSArrayTypeImpl array ? new com.intellij.lang.javascript.psi.types.JSReadonlyArrayTypeImpl(array.getType(), source)
                                                      : new com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImpl(operand, "readonly", source);
    }
  }

  /** [a: A, B?, ...C[]]: its elements are the tuple members. */
  private static final class TupleType extends Element implements com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType, TypeScriptType {
    TupleType(ASTNode node) {
      super(node);
    }

    @Override
    public int getOptionalStart() {
      // Only direct tuple member children are counted. The result is the index of the first
      // optional one, or -1 when none is optional, so [A, B?, C?] gives 1.
      List<TypeScriptTupleMember> members = PsiTreeUtil.getChildrenOfTypeAsList(this, TypeScriptTupleMember.class);
      for (int i = 0; i < members.size(); i++) {
        if (members.get(i).isOptional()) return i;
      }
      return -1;
    }

    @Override
    public @NotNull JSType calculateType() {
      // Tuple members are TypeScriptType too, so typesIn collects them, each contributing the type
      // its own calculateType gives.
      return JSCompositeTypeFactory.createTupleType(JSTypeSourceFactory.createTypeSource(this, true), typesIn(this), true,
                                                    getOptionalStart(), false);
    }
  }

  /** An element of a tuple type: Type, Type? or ...Type, named or not (name: Type, name?: Type, ...name: Type). */
  private static final class TupleMember extends Element implements TypeScriptTupleMember, TypeScriptType {
    TupleMember(ASTNode node) {
      super(node);
    }

    @Override
    public boolean isSpread() {
      // The tests below look only at direct child tokens. ...rest: T[] is a spread named rest, and
      // name?: T is optional.
      return getNode().findChildByType(JSTokenTypes.DOT_DOT_DOT) != null;
    }

    @Override
    public boolean isOptional() {
      return getNode().findChildByType(JSTokenTypes.QUEST) != null;
    }

    @Override
    public @Nullable String getTupleMemberName() {
      ASTNode name = getNode().findChildByType(JSTokenTypes.IDENTIFIER);
      return name != null ? name.getText() : null;
    }

    @Override
    public @NotNull JSType calculateType() {
      List<JSType> types = typesIn(this);
      // A member with no inner type, for example incomplete code, is typed any rather than
      // failing.
      JSType type = types.isEmpty() ? com.intellij.lang.javascript.psi.types.JSAnyType.get(this, true) : types.get(0);
      // A spread member wraps its type in a rest type, so ...T[] gives a rest of T[].
      return isSpread() ? new com.intellij.lang.javascript.psi.types.JSRestTypeImpl(JSTypeSourceFactory.createTypeSource(this, true), type) : type;
    }
  }

  /** A extends B ? C : D; an infer U in B names U in C. */
  private static final class ConditionalType extends Element implements TypeScriptType {
    ConditionalType(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull JSType calculateType() {
      // The four types are read by position: in A extends B ? C : D they are the checked type, the
      // extends type, the true branch and the false branch.
      List<JSType> types = typesIn(this);
      // With fewer than four child types, as while the type is still being typed, the result is
      // any.
      if (types.size() < 4) return com.intellij.lang.javascript.psi.types.JSAnyType.get(this, true);
      return JSCompositeTypeFactory.createConditionalType(JSTypeSourceFactory.createTypeSource(this, true), types.get(0), types.get(1),
                                                          types.get(2), types.get(3));
    }
  }

  private static final class BooleanLiteralType extends Element
    implements com.intellij.lang.javascript.psi.ecma6.TypeScriptLiteralType, TypeScriptType {
    BooleanLiteralType(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull JSType calculateType() {
      // The value is true only for the exact text true; any other text gives false.
      return new com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl("true".equals(getText()), false,
                                                                                JSTypeSourceFactory.createTypeSource(this, true));
    }
  }

  private static final class CastExpression extends Element implements com.intellij.lang.javascript.psi.ecma6.TypeScriptCastExpression {
    CastExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class NotNullExpression extends Element implements com.intellij.lang.javascript.psi.ecma6.TypeScriptNotNullExpression {
    NotNullExpression(ASTNode node) {
      super(node);
    }
  }

  private static final class TypeArgumentList extends Element implements com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList {
    TypeArgumentList(ASTNode node) {
      super(node);
    }
  }

  private static final class TypeParameterList extends Element implements com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList {
    TypeParameterList(ASTNode node) {
      super(node);
    }
  }

  /** T, with its constraint after extends and its default after =. */
  private static final class TypeParameter extends Named implements com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter {
    TypeParameter(ASTNode node) {
      super(node);
    }

    @Override
    public TypeScriptType getTypeConstraint() {
      // In T extends U = V the constraint is U and the default is V. When no type follows the sign
      // the result is null.
      return typeAfter("extends");
    }

    @Override
    public TypeScriptType getDefault() {
      return typeAfter("=");
    }

    private TypeScriptType typeAfter(String sign) {
      // A child type matches when the nearest sibling before it, skipping whitespace and comments,
      // has exactly the sign's text. The first match in source order wins.
      for (TypeScriptType type : PsiTreeUtil.getChildrenOfTypeAsList(this, TypeScriptType.class)) {
        PsiElement before = PsiTreeUtil.skipWhitespacesAndCommentsBackward(type);
        if (before != null && sign.equals(before.getText())) return type;
      }
      return null;
    }
  }

  private static final class TypeAlias extends Named
    implements com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias, JSStatement, com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner {
    TypeAlias(ASTNode node) {
      super(node);
    }
  }

  /** enum E { A, B = 2 }: named by its identifier, known in the indexes by that name (after its namespaces'). */
  private static final class Enum extends Named
    implements com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum, JSQualifiedNamedElement, JSPsiElementBase, JSStatement {
    Enum(ASTNode node) {
      super(node);
    }

    @Override
    public JSField @NotNull [] getFields() {
      // Only direct JSField children are counted, in the order they are declared.
      return PsiTreeUtil.getChildrenOfTypeAsList(this, JSField.class).toArray(new JSField[0]);
    }

    @Override
    public String getQualifiedName() {
      // The enum's own name is qualified by TypeScriptModule.qualifiedName. A nameless enum passes
      // null to it.
      return com.intellij.lang.javascript.psi.ecma6.TypeScriptModule.qualifiedName(this, getName());
    }

    @Override
    public JSQualifiedName getNamespace() {
      return JSQualifiedNamedElement.super.getNamespace();
    }

    @Override
    public @NotNull JSNamespace getJSNamespace() {
      // Built from getNamespace in the STATIC context, with this enum as the element the namespace
      // comes from.
      return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createNamespace(getNamespace(), com.intellij.lang.javascript.psi.types.JSContext.STATIC, this);
    }
  }

  /** A member of an enum, of the enum's type: its value is the string its initializer is, if it is one. */
  private static final class EnumField extends Named implements com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField {
    EnumField(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // The identifier takes precedence. Only when there is none is a quoted name unquoted, so a
      // member written "x y" is named x y. With neither, the name is null.
      String name = super.getName();
      String quoted = childText(this, JSTokenTypes.STRING_LITERAL);
      return name != null || quoted == null ? name : com.intellij.openapi.util.text.StringUtil.unquoteString(quoted);
    }

    /** A member is of its enum's type. */
    @Override
    public JSType getJSType() {
      // Only a direct enum parent that has a name gives a type: A in enum E { A } gets the
      // instance type E. Otherwise the type is null.
      return getParent() instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum anEnum && anEnum.getName() != null
             ? new com.intellij.lang.javascript.psi.types.JSTypeImpl(anEnum.getName(), JSTypeSourceFactory.createTypeSource(this, true),
                                                                   com.intellij.lang.javascript.psi.types.JSTypeContext.INSTANCE, true)
             : null;
    }

    @Override
    public @NotNull ConstantValue getConstantValue() {
      // The initializer is read once, when this is called. The returned value reads the literal's
      // string lazily and gives null for any initializer that is not a literal, such as 1 + 1, and
      // when there is no initializer at all.
      JSExpression initializer = getInitializer();
      return () -> initializer instanceof JSLiteralExpression literal ? literal.getStringValue() : null;
    }
  }
}
