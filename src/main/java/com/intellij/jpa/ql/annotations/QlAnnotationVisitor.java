/*
 * Checks parsed query-language expressions for type mismatches, unresolved or non-entity
 * references, duplicate aliases, bad positional parameter numbers and non-orderable ORDER BY
 * items. Each visit method inspects one kind of node and hands its operands to checkType,
 * checkCollectionType or checkBinaryExpression. Those helpers, and the visit methods themselves,
 * report through addError, which filters the range with the isEditable predicate and forwards
 * absolute offsets to the QlProblemDescriptorCreator callback. Several checks are relaxed when
 * isHibernate finds the containing file's language is HQL. Apart from the two final fields there
 * is no shared state; visitStatement builds its own alias map on every call.
 */
package com.intellij.jpa.ql.annotations;

import com.intellij.codeInsight.daemon.JavaErrorBundle;
import com.intellij.codeInsight.daemon.impl.analysis.JavaHighlightUtil;
import com.intellij.jpa.ql.JpaQlBundle;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.ScopeQlModel;
import com.intellij.jpa.ql.psi.QlAggregateExpression;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlAndExpression;
import com.intellij.jpa.ql.psi.QlArrayItemExpression;
import com.intellij.jpa.ql.psi.QlBetweenExpression;
import com.intellij.jpa.ql.psi.QlBinaryExpression;
import com.intellij.jpa.ql.psi.QlCaseExpression;
import com.intellij.jpa.ql.psi.QlCollectionExpression;
import com.intellij.jpa.ql.psi.QlComparisonExpression;
import com.intellij.jpa.ql.psi.QlConcatFunctionExpression;
import com.intellij.jpa.ql.psi.QlConstructorExpression;
import com.intellij.jpa.ql.psi.QlDerivedCollectionMemberDeclaration;
import com.intellij.jpa.ql.psi.QlElementExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.jpa.ql.psi.QlInExpression;
import com.intellij.jpa.ql.psi.QlInVariableExpression;
import com.intellij.jpa.ql.psi.QlIndicesExpression;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlIsEmptyExpression;
import com.intellij.jpa.ql.psi.QlIsNullExpression;
import com.intellij.jpa.ql.psi.QlKeyValueExpression;
import com.intellij.jpa.ql.psi.QlLikeExpression;
import com.intellij.jpa.ql.psi.QlMemberOfExpression;
import com.intellij.jpa.ql.psi.QlMulDivExpression;
import com.intellij.jpa.ql.psi.QlNotExpression;
import com.intellij.jpa.ql.psi.QlNumericFunctionExpression;
import com.intellij.jpa.ql.psi.QlNumericLiteral;
import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlOrExpression;
import com.intellij.jpa.ql.psi.QlOrderByClause;
import com.intellij.jpa.ql.psi.QlPlusMinusExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlRecursiveVisitor;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlRowConstructorExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.jpa.ql.psi.QlUnaryArithmeticExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhenClause;
import com.intellij.jpa.ql.psi.QlWhereClause;
import com.intellij.jpa.ql.psi.impl.QlCompositeElementImpl;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.InheritanceUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only the reporting callback and the range filter, so the same instance can visit any
 * number of nodes without carrying results from one node to the next.
 */
public class QlAnnotationVisitor extends QlVisitor {
  @NotNull
  private final QlProblemDescriptorCreator myCreator;
  /**
   * Applied to every reported range; a range for which it returns false is dropped silently, with
   * no error created.
   */
  private final Predicate<? super TextRange> isEditable;

  public QlAnnotationVisitor(@NotNull QlProblemDescriptorCreator creator, final @NotNull Predicate<? super TextRange> isEditable) {
    myCreator = creator;
    this.isEditable = isEditable;
  }

  /**
   * Every error from this class ends up here with severity ERROR, no text attributes and no quick
   * fixes.
   */
  protected final void addError(@NotNull TextRange range, @Nls @NotNull String errorMessage) {
    if (isEditable.test(range)) {
      myCreator.create(range.getStartOffset(), range.getEndOffset(), errorMessage, HighlightSeverity.ERROR, null, null);
    }
  }

  /**
   * The message is run through MessageFormat even though every call in this class passes no args,
   * so quote and brace characters in it keep their MessageFormat meaning.
   */
  private void addError(@NotNull PsiElement element, @Nls String errorMessage, Object... args) {
    addError(element.getTextRange(), MessageFormat.format(errorMessage, args));
  }

  /**
   * Returns true when the expression's type is compatible or unknown, and false on a null
   * expression or after reporting a mismatch. Accepted pairs, in order: the same enum class, a
   * class type against ENTITY in either direction, a subquery whose indexed-collection component
   * equals the expected type, and in HQL NUMBER against DATETIME. For example, expected NUMBER
   * with actual DATETIME passes in an HQL file but reports "NUMBER expected" in any other file.
   */
  private boolean checkType(@Nullable QlExpression expression, @NotNull QlType type) {
    // A null operand, such as a missing LOCATE third argument, returns false without an error, so
    // callers that stop on false stay silent too.
    if (expression == null) return false;

    final QlType t = expression.getType();
    if (t instanceof QlClassType && type instanceof QlClassType) {
      final PsiClass tTargetClass = ((QlClassType)t).getTargetClass();
      final PsiClass typeTargetClass = ((QlClassType)type).getTargetClass();

      // Two class types for the same enum count as a match before the general equals test further
      // down is reached.
      if (tTargetClass.equals(typeTargetClass) && tTargetClass.isEnum()) {
        return true;
      }
    }

    // Because && binds tighter than ||, a class type and ENTITY are accepted in either order.
    if (t instanceof QlClassType && type == QlType.ENTITY || t == QlType.ENTITY && type instanceof QlClassType) {
      return true;
    }

    // An unknown (null) type falls through to true, so an expression whose type cannot be computed
    // never adds a mismatch error of its own.
    if (t != null && !t.equals(type)) {
      QlExpression expr = expression;
      // Peels off nested collection wrappers so the subquery test below looks at the innermost
      // expression.
      while (expr instanceof QlCollectionExpression) {
        expr = ((QlCollectionExpression)expr).getExpression();
      }

      // For example, a subquery typed as an indexed collection of STRING passes when STRING is
      // expected.
      if (expr instanceof QlQueryExpression && t instanceof QlIndexedCollectionType && type.equals(((QlIndexedCollectionType)t).getComponentType())) {
        return true;
      }

      if (isHibernate(expr) && (type == QlType.NUMBER && t == QlType.DATETIME || (t == QlType.NUMBER && type == QlType.DATETIME))) {
        return true;
      }

      addError(expression.getTextRange(), JpaQlBundle.message("type.mismatch.0.type.expected", type.getName()));
      return false;
    }

    return true;
  }

  /**
   * Accepts an unknown (null) type and reports only a known type that is not a collection; a null
   * expression returns false with no error.
   */
  private boolean checkCollectionType(@Nullable QlExpression expression) {
    if (expression == null) return false;

    final QlType t = expression.getType();
    if (t != null && !(t instanceof QlCollectionType)) {
      addError(expression.getTextRange(), JpaQlBundle.message("type.mismatch.0.type.expected", QlType.COLLECTION.getName()));
      return false;
    }

    return true;
  }

  /**
   * True when lType is an enum class and rType matches how that enum is stored. An attribute
   * marked enum-as-string accepts STRING; any other left operand accepts NUMBER, including one
   * that is not a reference. visitComparisonExpression calls it with the operands swapped as well,
   * so the enum may sit on either side.
   */
  private static boolean checkEnumType(QlExpression lOperand, QlType lType, QlType rType) {
    if (lType instanceof QlClassType && ((QlClassType)lType).getTargetClass().isEnum()) {
      final Object o = lOperand instanceof QlReferenceExpression ? ((QlReferenceExpression)lOperand).resolve() : null;
      final boolean enumAsString = o instanceof QlAttribute && ((QlAttribute)o).isEnumAsString();
      if (enumAsString && rType == QlType.STRING) {
        return true;
      }
      if (!enumAsString && rType == QlType.NUMBER) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void visitBetweenExpression(@NotNull QlBetweenExpression betweenExpression) {
    final QlExpression upper = betweenExpression.getUpperBound();
    // A BETWEEN still missing its upper bound is not checked at all.
    if (upper == null) return;

    final QlExpression operand = betweenExpression.getOperand();
    final QlType type = operand.getType();
    if (type == null) return;

    // Only NUMBER, DATETIME and STRING operands can be ranged. Both bounds are then checked
    // against the operand's own type, so a NUMBER operand with a STRING bound reports "NUMBER
    // expected" on that bound.
    if (type != QlType.NUMBER && type != QlType.DATETIME && type != QlType.STRING) {
      addError(operand, JpaQlBundle.message("type.mismatch.number.date.or.string.expected"));
      return;
    }

    checkType(betweenExpression.getLowerBound(), type);
    checkType(upper, type);
  }

  @Override
  public void visitObjectSelectExpression(@NotNull QlObjectSelectExpression objectSelectExpression) {
    final QlReferenceExpression expression = objectSelectExpression.getReferenceExpression();
    // A path with a qualifier is rejected here; only a bare reference is allowed.
    if (expression != null && expression.getQualifier() != null) {
      addError(expression, JpaQlBundle.message("identification.variable.expected"));
    }
  }

  @Override
  public void visitKeyValueExpression(@NotNull QlKeyValueExpression keyValueExpression) {
    final QlReferenceExpression mapExpression = keyValueExpression.getReferenceExpression();
    final QlType mapType = mapExpression.getType();
    if (mapType == null) return;

    // The error is reported but the method goes on, so a bad map type can also be followed by the
    // ENTRY placement error.
    if (!(mapType instanceof QlIndexedCollectionType)) {
      addError(mapExpression, JpaQlBundle.message("type.mismatch.map.type.expected"));
    }

    final IElementType firstElementType = getFirstElementType(keyValueExpression);
    // The ENTRY form is only allowed when the expression is a direct child of the select clause.
    if (firstElementType == QlTypes.QL_ENTRY && !(keyValueExpression.getParent() instanceof QlSelectClause)) {
      addError(keyValueExpression, JpaQlBundle.message("entry.reference.is.allowed.only.in.select.clause"));
    }
  }

  @Override
  public void visitDerivedCollectionMemberDeclaration(@NotNull QlDerivedCollectionMemberDeclaration declaration) {
    final QlReferenceExpression referenceExpression = declaration.getReferenceExpression();
    if (referenceExpression == null) return;

    final Object target = referenceExpression.resolve();
    // The reference must resolve to a relationship end; an unresolved target is reported as well.
    if (!QlAttribute.isRelationshipEnd(target)) {
      addError(referenceExpression, JpaQlBundle.message("relationship.expected"));
    }
  }

  @Override
  public void visitLikeExpression(@NotNull QlLikeExpression likeExpression) {
    final List<QlExpression> list = likeExpression.getExpressionList();
    // The value and the pattern must be STRING. The optional third (escape) item is checked only
    // when the pattern passed, and it must be a literal, a parameter or an alias.
    if (list.size() >= 2) {
      checkType(list.get(0), QlType.STRING);

      if (!checkType(list.get(1), QlType.STRING)) return;

      if (list.size() == 3) {
        checkConstantOrParameterExpression(list.get(2), QlType.STRING);
      }
    }
  }

  @Override
  public void visitNumericFunctionExpression(@NotNull QlNumericFunctionExpression functionExpression) {
    final IElementType type = getFirstElementType(functionExpression);
    final List<QlExpression> list = functionExpression.getExpressionList();

    // Dispatches on the function's first token and checks argument types only when the argument
    // count matches; a call with the wrong count gets no type errors here.
    if (type == QlTypes.QL_ABS || type == QlTypes.QL_SQRT) {
      if (list.size() == 1) {
        checkType(list.get(0), QlType.NUMBER);
      }
    }
    else if (type == QlTypes.QL_MOD) {
      if (list.size() == 2) {
        checkType(list.get(0), QlType.NUMBER);
        checkType(list.get(1), QlType.NUMBER);
      }
    }
    else if (type == QlTypes.QL_LENGTH) {
      if (list.size() == 1) {
        checkType(list.get(0), QlType.STRING);
      }
    }
    else if (type == QlTypes.QL_LOCATE) {
      if (list.size() >= 2) {
        checkType(list.get(0), QlType.STRING);
        checkType(list.get(1), QlType.STRING);

        // An absent third argument is passed as null, which checkType accepts without an error.
        final QlExpression third = list.size() == 3 ? list.get(2) : null;
        checkType(third, QlType.NUMBER);
      }
    }
    else if (list.size() == 1) {
      checkCollectionType(list.get(0));
    }
  }

  @Override
  public void visitAggregateExpression(@NotNull QlAggregateExpression aggregateExpression) {
    final QlExpression expression = aggregateExpression.getExpression();
    final IElementType type = getFirstElementType(aggregateExpression);

    // Only SUM is type-checked, and an argument written as * is skipped.
    if (type == QlTypes.QL_SUM && expression != null && !expression.getText().equals("*")) {
      checkType(expression, QlType.NUMBER);
    }
  }

  private static IElementType getFirstElementType(QlExpression expression) {
    return QlCompositeElementImpl.getFirstElementType(expression);
  }

  @Override
  public void visitConstructorExpression(@NotNull QlConstructorExpression constructorCall) {
    final List<PsiType> parameterTypes = constructorCall.getParameterTypes();
    // If any argument type is unknown, nothing is reported, since neither resolution nor the
    // argument list text can be trusted.
    for (PsiType type : parameterTypes) {
      if (type == null) {
        return;
      }
    }

    final QlReferenceExpression refExpression = constructorCall.getReferenceExpression();
    // A reference that already resolves to a method is treated as resolved.
    if (refExpression != null && refExpression.resolve() instanceof PsiMethod) {
      return;
    }

    final PsiMethod psiMethod = constructorCall.resolveConstructor();
    if (psiMethod == null && refExpression != null) {
      final PsiReference reference = refExpression.getReference();
      // The error range starts just after the referenced name and runs to the end of the call,
      // covering the argument list. For example, with the name at [0,3) inside an element that
      // starts at offset 100, the error starts at 103.
      final TextRange range = new TextRange(
        reference.getRangeInElement().getEndOffset() + reference.getElement().getTextRange().getStartOffset(),
        constructorCall.getTextRange().getEndOffset()
      );

      String name = refExpression.getText() + buildArgTypesList(parameterTypes);
      addError(range, JavaErrorBundle.message("cannot.resolve.constructor", name));
    }
  }

  /**
   * Renders the argument types as a parenthesised, comma-separated list, for example "(int,
   * String)", for the constructor error message.
   */
  private static String buildArgTypesList(List<PsiType> list) {
    final StringBuilder builder = new StringBuilder();
    builder.append("(");
    for (int i = 0; i < list.size(); i++) {
      if (i > 0) {
        builder.append(", ");
      }
      final PsiType argType = list.get(i);
      builder.append(JavaHighlightUtil.formatType(argType));
    }
    builder.append(")");
    return builder.toString();
  }

  @Override
  public void visitOrderByClause(@NotNull QlOrderByClause orderByClause) {
    // Only direct children that are reference expressions are checked; other kinds of ORDER BY
    // item pass unchecked.
    for (PsiElement element : orderByClause.getChildren()) {
      if (element instanceof QlReferenceExpression) {
        checkOrderByItem((QlReferenceExpression)element);
      }
    }
  }

  public void checkOrderByItem(@NotNull QlReferenceExpression expression) {
    final QlModel model = ((QlFile)expression.getContainingFile()).getQlModel();
    // With a scope model, the only rule is that the item resolves to an attribute, and even that
    // is skipped when the model is empty.
    if (model instanceof ScopeQlModel) {
      final ScopeQlModel scopeModel = (ScopeQlModel)model;

      if (!scopeModel.isEmptyModel() && !(expression.resolve() instanceof QlAttribute)) {
        addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
      }
      return;
    }

    // Walks the qualifier chain to its leftmost reference; for a.b.c the qualifier is a.b and the
    // loop ends with pathStartReference set to a.
    QlExpression current = expression.getQualifier();
    QlReferenceExpression pathStartReference = null;
    while (current instanceof QlReferenceExpression) {
      pathStartReference = (QlReferenceExpression)current;
      current = pathStartReference.getQualifier();
    }

    final Object pathStart = pathStartReference == null ? null : pathStartReference.resolve();
    // A path that starts at a relationship end goes on to the comparability test, and one that
    // starts at an embeddable attribute is accepted outright. Any other non-alias start is
    // rejected.
    if (pathStart != null && !(pathStart instanceof QlAliasDefinition)) {
      if (QlAttribute.isRelationshipEnd(pathStart)) {
        // relation exist
      }
      else if (pathStart instanceof QlAttribute && ((QlAttribute)pathStart).isEmbeddable()) {
        // embeddable path
        return;
      }
      else {
        // no relations
        addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
        return;
      }
    }

    final Object resolve = expression.resolve();
    // Looks through an alias to its defining expression: an aliased reference is resolved again,
    // while an aliased aggregate is used as the target itself.
    final QlExpression aliasedExpression = resolve instanceof QlAliasDefinition ? ((QlAliasDefinition)resolve).getExpression() : null;
    final Object target = aliasedExpression instanceof QlReferenceExpression
                          ? ((QlReferenceExpression)aliasedExpression).resolve()
                          : aliasedExpression instanceof QlAggregateExpression ? aliasedExpression : resolve;
    if (target instanceof QlElement) {
      final PsiType psiType = ((QlElement)target).getPsiType();
      // An element is orderable when its type implements Comparable or is primitive.
      if (InheritanceUtil.isInheritor(psiType, "java.lang.Comparable") || psiType instanceof PsiPrimitiveType) return;

      addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
    }
    else if (target != null && !(target instanceof QlAggregateExpression)) {
      addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
    }
  }

  @Override
  public void visitArrayItemExpression(@NotNull QlArrayItemExpression arrayItemExpression) {
    // Skipped when the whole item expression has no type.
    if (arrayItemExpression.getType() == null) return;

    final QlExpression right = arrayItemExpression.getRight();
    if (right != null) {
      final QlExpression left = arrayItemExpression.getLeft();
      final QlIndexedCollectionType type = left.getType() instanceof QlCollectionType ? ((QlIndexedCollectionType)left.getType()) : null;
      if (type != null) {
        // The index expression must match the collection's index type.
        checkType(right, type.getIndexType());
      }
    }
  }

  @Override
  public void visitInputParameter(@NotNull QlInputParameter inputParameter) {
    final PsiElement number = inputParameter.getNumber();
    // Only positional parameters are checked; a parameter without a number gets no error here.
    final boolean positional = number != null;

    if (positional) {
      final String name = number.getText();
      if (StringUtil.isNotEmpty(name)) {
        try {
          // Text that is not a whole number, or that overflows int, is caught below and reported
          // as "number expected".
          final int i = Integer.parseInt(name);
          if (i <= 0) {
            addError(inputParameter, JpaQlBundle.message("query.parameters.are.numerated.starting.with.1"));
            return;
          }

          final int count = ((QlFile)inputParameter.getContainingFile()).getQlModel().getParametersCount();
          // A negative parameter count skips the upper bound check. With count 2, the third
          // positional parameter reports that there are only 2 parameters; counts 0 and 1 get
          // their own messages.
          if (count >= 0 && i > count) {
            addError(inputParameter, count == 0
                                     ? JpaQlBundle.message("query.has.no.parameters")
                                     : count == 1
                                       ? JpaQlBundle.message("query.has.only.one.parameter")
                                       : JpaQlBundle.message("there.are.only.count.query.parameters", count));
          }
        }
        catch (NumberFormatException e) {
          addError(inputParameter, JpaQlBundle.message("number.expected"));
        }
      }
    }
  }

  @Override
  public void visitWhenClause(@NotNull QlWhenClause whenClause) {
    final PsiElement caseExpression = whenClause.getParent();
    if (caseExpression instanceof QlCaseExpression) {
      final QlExpression expression = ((QlCaseExpression)caseExpression).getExpression();
      // A simple CASE checks each WHEN value against the case operand's type, while a searched
      // CASE with no operand requires BOOLEAN conditions. An operand of unknown type skips the
      // check.
      final QlType type = expression == null ? QlType.BOOLEAN : expression.getType();
      if (type != null) {
        checkType(whenClause.getExpression(), type);
      }
    }
  }

  @Override
  public void visitStatement(@NotNull final QlStatement statement) {
    // Built fresh on every call, so duplicates are only detected within one statement.
    final Map<String, PsiElement> name2declaration = new HashMap<>();

    statement.accept(new QlRecursiveVisitor() {
      @Override
      public void visitAliasDefinition(@NotNull QlAliasDefinition aliasDefinition) {
        processDeclaration(name2declaration, aliasDefinition.getIdentifier(), aliasDefinition.getIdentifier().getText());
      }

      @Override
      public void visitQueryExpression(@NotNull QlQueryExpression queryExpression) {
        // Descends into a query expression only when its parent is the select statement, so
        // aliases inside other query expressions are not collected and cannot clash with outer
        // ones.
        if (queryExpression.getParent() instanceof QlSelectStatement) {
          super.visitQueryExpression(queryExpression);
        }
      }
    });
  }

  /**
   * The first declaration of a name is kept in the map, and each later one flags both itself and
   * that first one. With three declarations of one name, the first is therefore flagged twice and
   * the others once each.
   */
  private void processDeclaration(@NotNull Map<String, PsiElement> name2declaration,
                                  @NotNull PsiElement declaration,
                                  String name) {
    if (name2declaration.containsKey(name)) {
      final PsiElement dcl = name2declaration.get(name);
      assert dcl != null;

      addError(dcl, JpaQlBundle.message("duplicate.identifier"));
      addError(declaration, JpaQlBundle.message("duplicate.identifier"));
    }
    else {
      name2declaration.put(name, declaration);
    }
  }

  @Override
  public void visitWhereClause(@NotNull QlWhereClause whereClause) {
    // A WHERE condition must be BOOLEAN; a missing condition is passed as null and produces no
    // error.
    checkType(whereClause.getExpression(), QlType.BOOLEAN);
  }

  @Override
  public void visitIsNullExpression(@NotNull QlIsNullExpression isNullExpression) {
    final QlExpression operand = isNullExpression.getExpression();
    
    // IS NULL applies only to single-valued operands, so any collection type is rejected.
    if (operand.getType() instanceof QlCollectionType) {
      addError(operand.getTextRange(), JpaQlBundle.message("type.mismatch.0.type.expected", "single-valued"));
    }
  }

  @Override
  public void visitMemberOfExpression(@NotNull QlMemberOfExpression memberOfExpression) {
    final QlExpression right = memberOfExpression.getRight();

    final QlType rightType = right != null ? right.getType() : null;
    // When the right side is an indexed collection, the left side must match its component type.
    if (rightType instanceof QlIndexedCollectionType) {
      QlType type = ((QlIndexedCollectionType)rightType).getComponentType();
      checkType(memberOfExpression.getLeft(), type);
    }

    // A NUMBER right side is accepted without the collection check.
    if (rightType == QlType.NUMBER) {
      return;
    }

    // A missing right side reaches checkCollectionType as null and produces no error.
    checkCollectionType(right);
  }

  @Override
  public void visitInVariableExpression(@NotNull QlInVariableExpression inVariableExpression) {
    final QlReferenceExpression referenceExpression = inVariableExpression.getReferenceExpression();
    if (referenceExpression == null) {
      return;
    }

    final Object target = referenceExpression.resolve();
    // The IN variable must resolve to a relationship end or an element collection.
    if (!QlAttribute.isRelationshipEnd(target) && !QlAttribute.isElementCollection(target)) {
      addError(referenceExpression, JpaQlBundle.message("relationship.expected"));
    }
  }

  @Override
  public void visitInExpression(@NotNull QlInExpression inExpression) {
    final List<QlExpression> list = inExpression.getExpressionList();

    // The first item's type is the reference type for every later item; if it is unknown, nothing
    // is checked.
    if (list.size() > 1) {
      final QlExpression expression = list.get(0);
      final QlType type = expression.getType();
      if (type == null) {
        return;
      }

      for (int i = 1; i < list.size(); i++) {
        final QlExpression e = list.get(i);

        // Collection, element, indices and row-constructor items are not compared against the
        // reference type.
        if (!(e instanceof QlCollectionExpression) && !(e instanceof QlElementExpression)
            && !(e instanceof QlIndicesExpression) && !(e instanceof QlRowConstructorExpression)) {
          checkType(e, type);
        }
      }
    }
  }

  /**
   * Literals and parameters get the plain type check, and references must resolve to an alias. Any
   * other expression must have exactly the expected type or be a collection of it, otherwise
   * "constant expected" is reported.
   */
  private void checkConstantOrParameterExpression(QlExpression e, @NotNull final QlType type) {
    if (e instanceof QlNumericLiteral || e instanceof QlStringLiteral || e instanceof QlInputParameter) {
      checkType(e, type);
    }
    else if (e instanceof QlReferenceExpression) {
      final QlReferenceExpression referenceExpression = (QlReferenceExpression)e;
      final Object o = referenceExpression.resolve();
      if (!(o instanceof QlAliasDefinition)) {
        addError(e, JpaQlBundle.message("constant.expected", StringUtil.capitalize(type.getName())));
      }
      else {
        checkType(e, type);
      }
    }
    else {
      final QlType qlType = e.getType();
      if (type.equals(qlType)) {
        return;
      }
      if (qlType instanceof QlCollectionType && type.equals(((QlCollectionType)qlType).getComponentType())) {
        return;
      }

      addError(e, JpaQlBundle.message("constant.expected", StringUtil.capitalize(type.getName())));
    }
  }

  @Override
  public void visitNotExpression(@NotNull QlNotExpression notExpression) {
    checkType(notExpression.getExpression(), QlType.BOOLEAN);
  }

  @Override
  public void visitIsEmptyExpression(@NotNull QlIsEmptyExpression isEmptyExpression) {
    checkCollectionType(isEmptyExpression.getExpression());
  }

  @Override
  public void visitConcatFunctionExpression(@NotNull QlConcatFunctionExpression concatExpression) {
    // In HQL files CONCAT is not checked at all.
    if (isHibernate(concatExpression)) { // not checked in HQL
      return;
    }

    final List<QlExpression> list = concatExpression.getExpressionList();
    // Only the two-argument form is checked; other argument counts are left alone.
    if (list.size() == 2) {
      checkType(list.get(0), QlType.STRING);
      checkType(list.get(1), QlType.STRING);
    }
  }

  @Override
  public void visitUnaryArithmeticExpression(@NotNull QlUnaryArithmeticExpression unaryExpression) {
    checkType(unaryExpression.getExpression(), QlType.NUMBER);
  }

  @Override
  public void visitPlusMinusExpression(@NotNull QlPlusMinusExpression plusMinusExpression) {
    final IElementType operator = plusMinusExpression.getOperator();

    // The concatenation operator requires STRING operands outside HQL, and plus and minus require
    // NUMBER. Any other operator is not checked.
    if (operator == QlTypes.QL_OP_CONCAT) {
      if (isHibernate(plusMinusExpression)) { // not checked in HQL
        return;
      }
      checkBinaryExpression(plusMinusExpression, QlType.STRING);
    }
    else if (operator == QlTypes.QL_OP_PLUS || operator == QlTypes.QL_OP_MINUS) {
      checkBinaryExpression(plusMinusExpression, QlType.NUMBER);
    }
  }

  /**
   * A binary expression still missing its right operand is skipped entirely, so its left operand
   * gets no error either.
   */
  private void checkBinaryExpression(QlBinaryExpression expression, QlType type) {
    final QlExpression right = expression.getRight();
    if (right == null) {
      return;
    }

    checkType(expression.getLeft(), type);
    checkType(right, type);
  }

  @Override
  public void visitMulDivExpression(@NotNull QlMulDivExpression mulDivExpression) {
    checkBinaryExpression(mulDivExpression, QlType.NUMBER);
  }

  @Override
  public void visitAndExpression(@NotNull QlAndExpression andExpression) {
    checkBinaryExpression(andExpression, QlType.BOOLEAN);
  }

  @Override
  public void visitOrExpression(@NotNull QlOrExpression orExpression) {
    checkBinaryExpression(orExpression, QlType.BOOLEAN);
  }

  @Override
  public void visitComparisonExpression(@NotNull QlComparisonExpression comparisonExpression) {
    final QlExpression rOperand = comparisonExpression.getRight();
    if (rOperand != null) {
      QlExpression lOperand = comparisonExpression.getLeft();

      final QlType lType = lOperand.getType();
      final QlType rType = rOperand.getType();
      // If either side's type is unknown, nothing is reported.
      if (lType == null || rType == null) return;

      // Each pairing below is accepted without comment: DATETIME with STRING, two class types, a
      // class type with ENTITY, an enum with its stored type, and a class type with STRING.
      if (lType == QlType.DATETIME && rType == QlType.STRING || lType == QlType.STRING && rType == QlType.DATETIME) {
        return;
      }

      if (lType instanceof QlClassType && rType instanceof QlClassType) {
        return;
      }

      if (lType instanceof QlClassType && rType == QlType.ENTITY ||
          lType == QlType.ENTITY && rType instanceof QlClassType) {
        return;
      }

      if (checkEnumType(lOperand, lType, rType) || checkEnumType(rOperand, rType, lType)) {
        return;
      }

      if (lType instanceof QlClassType && rType == QlType.STRING || lType == QlType.STRING && rType instanceof QlClassType) {
        return;
      }

      // Only the right operand is checked against the left type, so the error lands on the right.
      // For example, NUMBER compared with STRING reports "NUMBER expected" on the right side.
      if (lType != rType) {
        checkType(rOperand, lType);
      }
    }
  }

  @Override
  public void visitReferenceExpression(@NotNull QlReferenceExpression referenceExpression) {
    // References whose qualifier does not resolve are skipped, so one unresolved name does not
    // cascade into errors on the whole path.
    if (!shouldCheckResolve(referenceExpression)) return;

    final Object result = referenceExpression.resolve();
    // The error covers only the reference's own text range, not the qualifier.
    if (result == null) {
      addError(getReferenceRange(referenceExpression.getReference()),
               JpaQlBundle.message("can.t.resolve.symbol.0", referenceExpression.getIdentifier().getText()));
    }
    else if (result instanceof PsiClass) {
      // non-entity classes are not reported in HQL
      final PsiElement parent = referenceExpression.getParent();
      // In an alias definition or a FROM clause of a non-HQL file, the class must carry an entity
      // persistence role.
      if ((parent instanceof QlAliasDefinition || parent instanceof QlFromClause) && !isHibernate(referenceExpression)) {
        if (!isEntity((PsiClass)result)) {
          addError(getReferenceRange(referenceExpression.getReference()),
                   JpaQlBundle.message("class.0.is.not.an.entity", referenceExpression.getIdentifier().getText()));
        }
      }
    }
  }

  /**
   * True as soon as any persistence role of the class is ENTITY; a class with no roles is not an
   * entity.
   */
  private static boolean isEntity(@NotNull PsiClass result) {
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(result)) {
      if (role.getType() == PersistenceClassRoleEnum.ENTITY) {
        return true;
      }
    }
    return false;
  }

  private static boolean isHibernate(PsiElement element) {
    return element.getContainingFile().getLanguage() == JpqlLanguage.HQL;
  }

  /**
   * Converts the reference's element-relative range to file offsets; an element starting at 40
   * with an in-element range of [2,5) gives [42,45).
   */
  private static TextRange getReferenceRange(PsiReference reference) {
    final TextRange rangeInElement = reference.getRangeInElement();
    final TextRange elementRange = reference.getElement().getTextRange();
    return rangeInElement.shiftRight(elementRange.getStartOffset());
  }

  /**
   * Returns false when the qualifier does not resolve, or when it resolves to an alias whose
   * defining reference does not resolve. A qualifier that is a key/value expression is never
   * examined, so such references are always checked.
   */
  private static boolean shouldCheckResolve(QlReferenceExpression expression) {
    final QlExpression qualifier = expression.getQualifier();
    if (qualifier != null && !(qualifier instanceof QlKeyValueExpression)) {
      final PsiReference qualifierReference = qualifier.getReference();
      final PsiElement qualifierResolve = qualifierReference == null ? null : qualifierReference.resolve();
      if (qualifierResolve == null) {
        return false;
      }

      if (qualifierResolve instanceof QlAliasDefinition) {
        final QlExpression referenceExpression = ((QlAliasDefinition)qualifierResolve).getExpression();
        if (referenceExpression instanceof QlReferenceExpression) {
          final PsiReference r = referenceExpression.getReference();
          if (r != null && r.resolve() == null) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Receives absolute start and end offsets for each problem; this class always passes severity
   * ERROR with null attributes and null quick fixes.
   */
  public interface QlProblemDescriptorCreator {
    void create(final int startOffset,
                final int endOffset,
                @NotNull @Nls final String message,
                @NotNull HighlightSeverity severity,
                @Nullable final TextAttributes attributes,
                @Nullable final List<Annotation.QuickFixInfo> quickFixes);
  }
}
