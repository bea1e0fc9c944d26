package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationCache;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationResultElement;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a reference expression: the types of what it resolves to, each evaluated with the reference as the
 * processed expression, so that checks on the reference can narrow them; a member without a declaration has its type
 * in the qualifier's type.
 */
public final class JSReferenceExpressionType extends JSTypeOfPsiElementBase {
  @NotNull private final JSReferenceExpression myExpression;

  public JSReferenceExpressionType(@NotNull JSReferenceExpression expression) {
    super(JSTypeSourceFactory.createTypeSource(expression, false));
    myExpression = expression;
  }

  @Override
  @NotNull
  public PsiElement getElement() {
    return myExpression;
  }

  @Override
  @NotNull
  public JSEvaluationTask evaluate(@NotNull JSEvaluateContext context) {
    // Every result is evaluated as seen from this reference, so narrowing at the reference
    // applies; withSource then points each evaluation at its own declaration.
    JSEvaluateContext referenceContext = context.withProcessedExpression(myExpression);
    List<JSEvaluationTask> tasks = new ArrayList<>();
    int count = 0;
    for (ResolveResult result : myExpression.multiResolve(false)) {
      PsiElement element = result.getElement();
      // Results without an element are skipped and do not count toward the limit.
      if (element == null) continue;
      // Only the first results are evaluated; a reference with very many candidates would cost too much.
      if (++count > JSTypeEvaluator.MAX_RESOLVE_RESULT_COUNT_TO_EVALUATE) break;
      JSTypeEvaluationResult elementType = JSEvaluationCache.getElementType(element, referenceContext.withSource(element));
      if (elementType != null) tasks.add(elementType);
    }
    // Only a reference with no resolved element at all falls back to the qualifier's member type.
    // A reference whose elements give no type does not fall back.
    JSType memberType = count == 0 ? undeclaredMemberType() : null;
    if (memberType != null) tasks.add(JSEvaluationResultElement.fromType(memberType, referenceContext));
    // The list may be empty when nothing resolves and the qualifier yields no member.
    return JSEvaluationTasks.fromList(tasks);
  }

  /**
   * The type of a qualified name's member that has no declaration to resolve to (a key of a mapped record, a name an
   * index signature takes) in its qualifier's type: the property's, else the string index signature's.
   */
  @Nullable
  private JSType undeclaredMemberType() {
    JSExpression qualifier = myExpression.getQualifier();
    String name = myExpression.getReferenceName();
    // An unqualified or nameless reference has no member type.
    JSType qualifierType = qualifier == null || name == null ? null : JSResolveUtil.getElementJSType(qualifier, false);
    if (qualifierType == null) return null;
    JSRecordType record = qualifierType.asRecordType();
    JSRecordType.PropertySignature property = record.findPropertySignature(name);
    JSRecordType.IndexSignature indexer = record.findIndexer(JSRecordType.IndexSignatureKind.STRING);
    // A declared property wins over the string index signature. For example, with {a: number; [k:
    // string]: string}, the name a gives number and the name b gives string.
    return property != null ? property.getJSType() : indexer != null ? indexer.getMemberType() : null;
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Equal when the reference elements are equal; the hash below uses the same element.
    return myExpression.equals(((JSReferenceExpressionType)type).myExpression);
  }

  @Override
  protected int hashCodeImpl() {
    return myExpression.hashCode();
  }
}
