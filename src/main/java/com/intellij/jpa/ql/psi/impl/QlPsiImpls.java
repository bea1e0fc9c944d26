/*
 * Implements each kind of query node as a small subclass of QlCompositeElementImpl, nested in one
 * holder class that cannot be instantiated. Parts are found by position among child expressions,
 * counting only expression children and skipping keyword and punctuation tokens, and the first
 * token often decides which function or keyword a node is. Types are worked out on each getType
 * call from the children: conditions are BOOLEAN, arithmetic NUMBER, while wrappers, functions and
 * subqueries take their type from an inner expression, so types flow bottom-up from literals and
 * resolved references. Each class's accept(QlVisitor) routes to its own QlVisitor method, or to
 * visitExpression for kinds without one.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.parser.QlLexer;
import com.intellij.jpa.ql.psi.*;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The nodes of a parsed query, one class per kind. Each knows its parts by position among its children and its type
 * by the rules of the query language.
 */
public final class QlPsiImpls {
  private QlPsiImpls() {
  }

  /**
   * Gives the token type QlLexer has for a keyword; nodes compare their first token with it by
   * identity.
   */
  static IElementType keyword(String word) {
    return QlLexer.keyword(word);
  }

  /** A node whose value is one of its child expressions, found by position. */
  abstract static class ExpressionBase extends QlCompositeElementImpl implements QlExpression {
    /**
     * Counts only expression children: in "x BETWEEN 1 AND 5" the expressions x, 1 and 5 are
     * indices 0, 1 and 2, and the BETWEEN and AND tokens are skipped. Past the last expression it
     * gives null, as while an operand is still missing.
     */
    @Nullable
    QlExpression expression(int index) {
      // The list is rebuilt on every call; nothing is cached.
      final List<QlExpression> list = findChildren(QlExpression.class);
      return index < list.size() ? list.get(index) : null;
    }

    @NotNull
    public List<QlExpression> getExpressionList() {
      // All child expressions in text order; for IN this is the tested value followed by the
      // items, for LIKE the value, the pattern and the escape character.
      return findChildren(QlExpression.class);
    }
  }

  /** A node whose value is a boolean condition. */
  abstract static class ConditionBase extends ExpressionBase {
    @Override
    public @Nullable QlType getType() {
      // Every condition kind is BOOLEAN, whatever its operands.
      return QlType.BOOLEAN;
    }
  }

  abstract static class BinaryBase extends ExpressionBase implements QlBinaryExpression {
    @Override
    public @NotNull QlExpression getLeft() {
      // Left is the first child expression and right the second; the operator token between them
      // is not counted.
      return expression(0);
    }

    @Override
    public @Nullable QlExpression getRight() {
      return expression(1);
    }

    @Override
    public @Nullable QlType getType() {
      // Arithmetic by default, used as is by multiply and divide; the boolean kinds below override
      // it.
      return QlType.NUMBER;
    }
  }

  public static final class OrExpression extends BinaryBase implements QlOrExpression {
    @Override public @Nullable QlType getType() { return QlType.BOOLEAN; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitOrExpression(this); }
  }

  public static final class AndExpression extends BinaryBase implements QlAndExpression {
    @Override public @Nullable QlType getType() { return QlType.BOOLEAN; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitAndExpression(this); }
  }

  public static final class ComparisonExpression extends BinaryBase implements QlComparisonExpression {
    @Override public @Nullable QlType getType() { return QlType.BOOLEAN; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitComparisonExpression(this); }
  }

  public static final class MemberOfExpression extends BinaryBase implements QlMemberOfExpression {
    @Override public @Nullable QlType getType() { return QlType.BOOLEAN; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitMemberOfExpression(this); }
  }

  public static final class MulDivExpression extends BinaryBase implements QlMulDivExpression {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitMulDivExpression(this); }
  }

  public static final class PlusMinusExpression extends BinaryBase implements QlPlusMinusExpression {
    @Override
    public @NotNull IElementType getOperator() {
      // Operands are child nodes, not tokens, so the first token child is the operator, e.g.
      // QL_OP_CONCAT for a || b.
      for (PsiElement child : getChildren()) {
        if (child instanceof QlTokenImpl) return ((QlTokenImpl)child).getTokenType();
      }
      // Falls back to plus when no operator token is present.
      return QlTypes.QL_OP_PLUS;
    }

    @Override
    public @Nullable QlType getType() {
      // a || b is a string; a + b and a - b are numbers.
      return getOperator() == QlTypes.QL_OP_CONCAT ? QlType.STRING : QlType.NUMBER;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitPlusMinusExpression(this); }
  }

  /** {@code list[index]}: an item of an indexed collection. */
  public static final class ArrayItemExpression extends BinaryBase implements QlArrayItemExpression {
    @Override
    public @Nullable QlType getType() {
      // For items[0] where items is an indexed collection of X, the type is X; anything else gives
      // null.
      final QlType type = getLeft().getType();
      return type instanceof QlIndexedCollectionType ? ((QlIndexedCollectionType)type).getComponentType() : null;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitArrayItemExpression(this); }
  }

  public static final class BetweenExpression extends ConditionBase implements QlBetweenExpression {
    @Override public @NotNull QlExpression getOperand() { return expression(0); }
    @Override public @Nullable QlExpression getLowerBound() { return expression(1); }
    @Override public @Nullable QlExpression getUpperBound() { return expression(2); }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitBetweenExpression(this); }
  }

  public static final class LikeExpression extends ConditionBase implements QlLikeExpression {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitLikeExpression(this); }
  }

  public static final class InExpression extends ConditionBase implements QlInExpression {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitInExpression(this); }
  }

  public static final class IsNullExpression extends ConditionBase implements QlIsNullExpression {
    @Override public @NotNull QlExpression getExpression() { return expression(0); }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitIsNullExpression(this); }
  }

  public static final class IsEmptyExpression extends ConditionBase implements QlIsEmptyExpression {
    @Override public @NotNull QlExpression getExpression() { return expression(0); }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitIsEmptyExpression(this); }
  }

  public static final class NotExpression extends ConditionBase implements QlNotExpression {
    @Override public @Nullable QlExpression getExpression() { return expression(0); }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitNotExpression(this); }
  }

  public static final class UnaryArithmeticExpression extends ExpressionBase implements QlUnaryArithmeticExpression {
    @Override public @Nullable QlExpression getExpression() { return expression(0); }
    /**
     * -a and +a are numbers whatever the operand.
     */
    @Override public @Nullable QlType getType() { return QlType.NUMBER; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitUnaryArithmeticExpression(this); }
  }

  /** ABS, SQRT, MOD, LENGTH, LOCATE, SIZE, INDEX and the other functions with a number as result. */
  public static final class NumericFunctionExpression extends ExpressionBase implements QlNumericFunctionExpression {
    @Override public @Nullable QlType getType() { return QlType.NUMBER; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitNumericFunctionExpression(this); }
  }

  public static final class ConcatFunctionExpression extends ExpressionBase implements QlConcatFunctionExpression {
    @Override public @Nullable QlType getType() { return QlType.STRING; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitConcatFunctionExpression(this); }
  }

  /** The other functions: string functions, the current date and time, COALESCE, NULLIF and TYPE. */
  public static final class FunctionExpression extends ExpressionBase {
    @Override
    public @Nullable QlType getType() {
      // The first child token names the function; with no token the empty name falls to the
      // default case.
      final IElementType function = getFirstElementType(this);
      final String name = function == null ? "" : function.getDebugName();
      switch (name) {
        case "UPPER": case "LOWER": case "SUBSTRING": case "TRIM": return QlType.STRING;
        case "CURRENT_DATE": case "CURRENT_TIME": case "CURRENT_TIMESTAMP": return QlType.DATETIME;
        case "TYPE": return QlType.ENTITY;
        default:
          // Other functions, such as COALESCE(a, b) or NULLIF(a, b), take the type of their first
          // argument, here a; with no argument the type is unknown.
          final QlExpression first = expression(0);
          return first == null ? null : first.getType();
      }
    }

    /**
     * Functions without a QlVisitor method of their own reach visitors as plain expressions.
     */
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitExpression(this); }
  }

  /** AVG, MAX, MIN, SUM or COUNT. */
  public static final class AggregateExpression extends ExpressionBase implements QlAggregateExpression {
    @Override public @Nullable QlExpression getExpression() { return expression(0); }

    @Override
    public @Nullable QlType getType() {
      final IElementType function = getFirstElementType(this);
      // MAX and MIN keep their argument's type, so MAX of a string attribute is a string; AVG, SUM
      // and COUNT are numbers.
      if (function == keyword("MAX") || function == keyword("MIN")) {
        final QlExpression argument = getExpression();
        return argument == null ? null : argument.getType();
      }
      return QlType.NUMBER;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitAggregateExpression(this); }
  }

  /** The {@code *} of {@code COUNT(*)}. */
  public static final class AllColumnsExpression extends ExpressionBase {
    /**
     * The star has no type of its own.
     */
    @Override public @Nullable QlType getType() { return null; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitExpression(this); }
  }

  public static final class NumericLiteral extends ExpressionBase implements QlNumericLiteral {
    @Override public @Nullable QlType getType() { return QlType.NUMBER; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitNumericLiteral(this); }
  }

  public static final class StringLiteral extends ExpressionBase implements QlStringLiteral {
    @Override public @Nullable QlType getType() { return QlType.STRING; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitStringLiteral(this); }
  }

  /** TRUE, FALSE or NULL. */
  public static final class KeywordLiteral extends ExpressionBase {
    @Override
    public @Nullable QlType getType() {
      // NULL gets no type; TRUE and FALSE are BOOLEAN.
      return getFirstElementType(this) == keyword("NULL") ? null : QlType.BOOLEAN;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitExpression(this); }
  }

  /** {@code :name} or {@code ?1}: its type is whatever the place it is bound to needs. */
  public static final class InputParameter extends ExpressionBase implements QlInputParameter {
    @Override
    public @Nullable PsiElement getNumber() {
      final PsiElement first = getFirstChild();
      final PsiElement last = getLastChild();
      final boolean positional = first instanceof QlTokenImpl && ((QlTokenImpl)first).getTokenType() == QlTypes.QL_QUESTION;
      // ?1 starts with the question-mark token and ends with the number token, so the number is
      // returned; :name starts with a colon and a bare ? has one child, and both give null.
      return positional && last != first ? last : null;
    }

    /**
     * A parameter gives no type of its own.
     */
    @Override public @Nullable QlType getType() { return null; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitInputParameter(this); }
  }

  public static final class ParenthesizedExpression extends ExpressionBase {
    @Override
    public @Nullable QlType getType() {
      // Parentheses pass the inner type through unchanged.
      final QlExpression inner = expression(0);
      return inner == null ? null : inner.getType();
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitExpression(this); }
  }

  public static final class RowConstructorExpression extends ExpressionBase implements QlRowConstructorExpression {
    @Override public @Nullable QlType getType() { return null; }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitRowConstructorExpression(this); }
  }

  /** ALL, ANY or SOME of a subquery (the subquery's type), or EXISTS (a condition). */
  public static final class CollectionExpression extends ExpressionBase implements QlCollectionExpression {
    @Override public @Nullable QlExpression getExpression() { return expression(0); }

    @Override
    public @Nullable QlType getType() {
      // EXISTS is a condition; ALL, ANY and SOME take the type of their subquery, which
      // QueryExpression gives as a collection indexed by number.
      if (getFirstElementType(this) == keyword("EXISTS")) return QlType.BOOLEAN;
      final QlExpression inner = getExpression();
      return inner == null ? null : inner.getType();
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitCollectionExpression(this); }
  }

  abstract static class CollectionFunctionBase extends ExpressionBase {
    @Nullable
    QlType getCollectionType() {
      // The collection is the first child expression; its type is what the subclasses unpack.
      final QlExpression argument = expression(0);
      return argument == null ? null : argument.getType();
    }
  }

  /** ELEMENTS(collection): the items of the collection. */
  public static final class ElementExpression extends CollectionFunctionBase implements QlElementExpression {
    /**
     * ELEMENTS keeps the collection's own type.
     */
    @Override public @Nullable QlType getType() { return getCollectionType(); }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitElementExpression(this); }
  }

  /** INDICES(collection): the indices of an indexed collection. */
  public static final class IndicesExpression extends CollectionFunctionBase implements QlIndicesExpression {
    @Override
    public @Nullable QlType getType() {
      final QlType type = getCollectionType();
      // INDICES of a collection of X indexed by number gives a collection of numbers; a collection
      // without an index type gives null.
      return type instanceof QlIndexedCollectionType ? new QlCollectionType(((QlIndexedCollectionType)type).getIndexType()) : null;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitIndicesExpression(this); }
  }

  /** KEY(map) is a key of the map, VALUE(map) one of its values, ENTRY(map) a key and value pair. */
  public static final class KeyValueExpression extends ExpressionBase implements QlKeyValueExpression {
    @Override
    public @NotNull QlReferenceExpression getReferenceExpression() {
      return findChild(QlReferenceExpression.class);
    }

    @Override
    public @Nullable QlType getType() {
      final QlReferenceExpression map = getReferenceExpression();
      final QlType type = map == null ? null : map.getType();
      // An unresolved map, or a type that is not a collection, has no key or value type.
      if (!(type instanceof QlCollectionType)) return null;
      final IElementType function = getFirstElementType(this);
      if (function == keyword("KEY")) {
        // KEY gives the index type only for an indexed collection.
        return type instanceof QlIndexedCollectionType ? ((QlIndexedCollectionType)type).getIndexType() : null;
      }
      // VALUE gives the component type; ENTRY, or any other first token, gives null.
      return function == keyword("VALUE") ? ((QlCollectionType)type).getComponentType() : null;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitKeyValueExpression(this); }
  }

  public static final class ObjectSelectExpression extends ExpressionBase implements QlObjectSelectExpression {
    @Override public @Nullable QlReferenceExpression getReferenceExpression() { return findChild(QlReferenceExpression.class); }

    @Override
    public @Nullable QlType getType() {
      final QlReferenceExpression reference = getReferenceExpression();
      return reference == null ? null : reference.getType();
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitObjectSelectExpression(this); }
  }

  /** IN(collection) in a FROM clause: the collection, whose items the alias stands for. */
  public static final class InVariableExpression extends ExpressionBase implements QlInVariableExpression {
    @Override public @Nullable QlReferenceExpression getReferenceExpression() { return findChild(QlReferenceExpression.class); }

    @Override
    public @Nullable QlType getType() {
      final QlReferenceExpression reference = getReferenceExpression();
      return reference == null ? null : reference.getType();
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitInVariableExpression(this); }
  }

  public static final class CaseExpression extends ExpressionBase implements QlCaseExpression {
    /** The operand between CASE and the first WHEN. */
    @Override
    public @Nullable QlExpression getExpression() {
      // Scans children in order and stops at the first WHEN: an expression before it is a simple
      // CASE's operand, while reaching a WHEN first means a searched CASE and gives null.
      for (PsiElement child : getChildren()) {
        if (child instanceof QlWhenClause) return null;
        if (child instanceof QlExpression) return (QlExpression)child;
      }
      return null;
    }

    /** The type of the first result. */
    @Override
    public @Nullable QlType getType() {
      // Only the first WHEN's THEN result counts; later results and ELSE do not change the type.
      final WhenClause when = findChild(WhenClause.class);
      final QlExpression result = when == null ? null : when.getResult();
      return result == null ? null : result.getType();
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitCaseExpression(this); }
  }

  public static final class WhenClause extends QlCompositeElementImpl implements QlWhenClause {
    /**
     * The first child expression is the condition, or the value compared with the operand.
     */
    @Override public @Nullable QlExpression getExpression() { return findChild(QlExpression.class); }

    @Nullable
    QlExpression getResult() {
      final List<QlExpression> list = findChildren(QlExpression.class);
      // The THEN result is the second child expression; with fewer than two, as while typing, it
      // is null.
      return list.size() > 1 ? list.get(1) : null;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitWhenClause(this); }
  }

  /** NEW pkg.Class(arguments): an object of the class made by its constructor. */
  public static final class ConstructorExpression extends ExpressionBase implements QlConstructorExpression {
    @Override public @Nullable QlReferenceExpression getReferenceExpression() { return findChild(QlReferenceExpression.class); }

    private List<QlExpression> getArguments() {
      final List<QlExpression> list = getExpressionList();
      // The first expression child is the class-name reference, so the arguments are the rest: NEW
      // p.Dto(e.id, 'x') gives [e.id, 'x'].
      return list.isEmpty() ? list : list.subList(1, list.size());
    }

    @Override
    public @NotNull List<PsiType> getParameterTypes() {
      final List<PsiType> result = new ArrayList<>();
      for (QlExpression argument : getArguments()) {
        // Unknown argument types stay as null items so positions line up with the constructor's
        // parameters.
        result.add(getPsiType(argument));
      }
      return result;
    }

    /** The first constructor with as many parameters as there are arguments, each taking its argument's type. */
    @Override
    public @Nullable PsiMethod resolveConstructor() {
      final QlReferenceExpression reference = getReferenceExpression();
      // Only a reference that resolves to a class has constructors to match.
      final Object target = reference == null ? null : reference.resolve();
      if (!(target instanceof PsiClass)) return null;
      final List<PsiType> arguments = getParameterTypes();
      for (PsiMethod constructor : ((PsiClass)target).getConstructors()) {
        final PsiParameter[] parameters = constructor.getParameterList().getParameters();
        // Constructors with a different parameter count are skipped; no varargs expansion is done.
        if (parameters.length != arguments.size()) continue;
        boolean fits = true;
        for (int i = 0; i < parameters.length && fits; i++) {
          // The loop stops at the first parameter that does not fit.
          fits = accepts(parameters[i].getType(), arguments.get(i));
        }
        // The first fitting constructor in getConstructors order wins, even if a later one fits
        // more closely.
        if (fits) return constructor;
      }
      return null;
    }

    private static boolean accepts(PsiType parameter, PsiType argument) {
      // An unknown type on either side matches, so an argument whose type could not be worked out
      // never rules a constructor out.
      if (parameter == null || argument == null) return true;
      if (parameter.isAssignableFrom(argument) || parameter.isConvertibleFrom(argument)) return true;
      // a primitive and its box take each other
      final String p = parameter instanceof PsiPrimitiveType ? ((PsiPrimitiveType)parameter).getBoxedTypeName() : parameter.getCanonicalText();
      final String a = argument instanceof PsiPrimitiveType ? ((PsiPrimitiveType)argument).getBoxedTypeName() : argument.getCanonicalText();
      // With both names boxed, an int parameter and a java.lang.Integer argument both become
      // "java.lang.Integer" and match, and an Object parameter takes any argument.
      return p.equals(a) || "java.lang.Object".equals(p);
    }

    @Override
    public @Nullable QlType getType() {
      final QlReferenceExpression reference = getReferenceExpression();
      final Object target = reference == null ? null : reference.resolve();
      // The expression has its class's type; an unresolved class gives null.
      return target instanceof PsiClass ? new QlClassType((PsiClass)target) : null;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitConstructorExpression(this); }
  }

  /** The Java type of an argument: an attribute's declared type, a literal's type, an entity's class; null when unknown. */
  @Nullable
  static PsiType getPsiType(@NotNull QlExpression expression) {
    // A reference gives a type here only when it resolves to a persistent attribute; other
    // references fall through to getType below.
    if (expression instanceof QlReferenceExpression) {
      final Object target = ((QlReferenceExpression)expression).resolve();
      if (target instanceof QlAttribute) return ((QlAttribute)target).getPsiType();
    }
    if (expression instanceof QlNumericLiteral) {
      // Upper-casing lets lower-case suffixes match, so "10L" and "10l" are both LONG.
      final String text = expression.getText().toUpperCase(Locale.ENGLISH);
      if (text.endsWith("L")) return PsiType.LONG;
      // "1.5", "1E3", "2D" and "1.5F" are DOUBLE, F included, "10BD" ends with D and is DOUBLE,
      // while "42" and "10BI" are INT.
      return text.contains(".") || text.contains("E") || text.endsWith("D") || text.endsWith("F") ? PsiType.DOUBLE : PsiType.INT;
    }
    // Any string literal maps to java.lang.String.
    if (expression instanceof QlStringLiteral) return new PsiType.PsiClassReferenceType("java.lang.String");
    final QlType type = expression.getType();
    // An expression of a class type, such as a constructor expression, maps to that class's Java
    // type.
    if (type instanceof QlClassType) return new PsiElementFactory() {}.createType(((QlClassType)type).getTargetClass());
    return null;
  }

  /** A query: SELECT, FROM, WHERE, GROUP BY, HAVING; its rows are indexed by number and hold the first select item. */
  public static final class QueryExpression extends ExpressionBase implements QlQueryExpression {
    @Override
    public @Nullable QlType getType() {
      final SelectClause select = findChild(SelectClause.class);
      final PsiElement first = select == null ? null : firstItem(select);
      // An aliased select item contributes the expression the alias is declared with; a plain item
      // is used as it is.
      final QlExpression item = first instanceof QlAliasDefinition ? ((QlAliasDefinition)first).getExpression() : (QlExpression)first;
      // The query is a collection indexed by number whose items have the first select item's type:
      // SELECT e.name, e.id gives numbered items of e.name's type, and with no SELECT clause the
      // item type is null.
      return new QlIndexedCollectionType(item == null ? null : item.getType(), QlType.NUMBER);
    }

    private static PsiElement firstItem(SelectClause select) {
      // Skips keyword tokens and commas and takes the first expression or alias definition.
      for (PsiElement child : select.getChildren()) {
        if (child instanceof QlExpression || child instanceof QlAliasDefinition) return child;
      }
      return null;
    }

    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitQueryExpression(this); }
  }

  public static final class SelectClause extends QlCompositeElementImpl implements QlSelectClause {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitSelectClause(this); }
  }

  public static final class FromClause extends QlCompositeElementImpl implements QlFromClause {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitFromClause(this); }
  }

  /** WHERE or HAVING with its condition. */
  public static final class WhereClause extends QlCompositeElementImpl implements QlWhereClause {
    /**
     * The condition is the first child expression after the WHERE or HAVING keyword.
     */
    @Override public @Nullable QlExpression getExpression() { return findChild(QlExpression.class); }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitWhereClause(this); }
  }

  /** GROUP BY, or the SET of an UPDATE. */
  public static final class ListClause extends QlCompositeElementImpl {
  }

  public static final class OrderByClause extends QlCompositeElementImpl implements QlOrderByClause {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitOrderByClause(this); }
  }

  public static final class AliasDefinition extends QlCompositeElementImpl implements QlAliasDefinition {
    /**
     * The alias name is the node's last child, after the expression it is declared with.
     */
    @Override public @NotNull PsiElement getIdentifier() { return getLastChild(); }
    @Override public @Nullable QlExpression getExpression() { return findChild(QlExpression.class); }
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitAliasDefinition(this); }
  }

  public static final class SelectStatement extends QlCompositeElementImpl implements QlSelectStatement {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitSelectStatement(this); }
  }

  /** UPDATE or DELETE. */
  public static final class Statement extends QlCompositeElementImpl implements QlStatement {
    @Override public void accept(@NotNull QlVisitor visitor) { visitor.visitStatement(this); }
  }

  /** Text the parser could not read as part of the query. */
  public static final class ErrorElement extends QlCompositeElementImpl implements PsiErrorElement {
    private final String myDescription;

    public ErrorElement(@NotNull String description) {
      myDescription = description;
    }

    @Override
    public @NotNull String getErrorDescription() {
      return myDescription;
    }

    @Override
    public void accept(@NotNull com.intellij.psi.PsiElementVisitor visitor) {
      // Every visitor gets visitErrorElement, query visitors included, bypassing the kind-specific
      // accept.
      visitor.visitErrorElement(this);
    }
  }
}
