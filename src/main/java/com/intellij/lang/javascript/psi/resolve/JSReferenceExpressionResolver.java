package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves one reference expression: an unqualified name to its nearest declaration in the enclosing scopes, else
 * through the import handler of its dialect (what the file declares and imports). A qualified name resolves to the
 * declarations of the member of that name in the qualifier's evaluated type.
 */
public class JSReferenceExpressionResolver implements ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> {
  @NotNull protected final JSReferenceExpressionImpl myRef;
  protected final boolean myIgnorePerformanceLimits;

  /**
   * The option is kept for subclasses; resolve does not read it.
   */
  public JSReferenceExpressionResolver(@NotNull JSReferenceExpressionImpl expression, boolean ignorePerformanceLimits) {
    myRef = expression;
    myIgnorePerformanceLimits = ignorePerformanceLimits;
  }

  @Override
  public ResolveResult @NotNull [] resolve(@NotNull JSReferenceExpressionImpl expression, boolean incompleteCode) {
    String name = expression.getReferenceName();
    if (name == null) return ResolveResult.EMPTY_ARRAY;
    JSExpression qualifier = expression.getQualifier();
    if (qualifier != null) {
      // The qualifier is evaluated without contextual overload choice.
      JSType type = JSResolveUtil.getElementJSType(qualifier, false);
      // No type, or no member of that name in the type's record form, gives no results.
      JSRecordType.PropertySignature member = type == null ? null : type.asRecordType().findPropertySignature(name);
      // All source elements of the member become results, so a member declared in several places
      // resolves to each of them.
      return member == null ? ResolveResult.EMPTY_ARRAY
                            : member.getMemberSource().getAllSourceElements().stream().map(JSResolveResult::new).toArray(ResolveResult[]::new);
    }
    // A declaration found in the enclosing scopes shadows anything of that name the file imports,
    // and gives exactly one result.
    PsiElement local = JSStubBasedPsiTreeUtil.resolveReferenceLocally(expression, name);
    if (local != null) return new ResolveResult[]{new JSResolveResult(local)};
    // The dialect chooses the import handler. These results are plain PSI results, with no import
    // part attached.
    return JSDialectSpecificHandlersFactory.forElement(expression).getImportHandler().resolveName(name, expression).getElements().stream()
      .map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }
}
