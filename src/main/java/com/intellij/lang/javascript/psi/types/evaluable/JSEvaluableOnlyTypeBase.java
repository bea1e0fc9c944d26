package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationRecursionGuard;
import com.intellij.lang.javascript.psi.resolve.JSSimpleTypeProcessor;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of types that are worked out by evaluation: substituting one evaluates it for the file of its source and
 * joins what the evaluation finds; its text is the text of that result.
 */
public abstract class JSEvaluableOnlyTypeBase extends JSTypeBaseImpl implements JSEvaluableOnlyType {
  protected JSEvaluableOnlyTypeBase(@NotNull JSTypeSource source) {
    super(source);
  }

  /**
   * The file the type was made in; evaluation reads it.
   */
  @Nullable
  public PsiFile getScope() {
    // Null when the type has no source element; evaluation then runs with a null scope.
    PsiElement element = getSourceElement();
    return element == null ? null : element.getContainingFile();
  }

  /**
   * Whether the source element is the code whose type this is (rather than, say, the call that yields it).
   */
  public boolean matchesSourceElement() {
    // Override with false where the source element only yields the type rather than being the code
    // itself.
    return true;
  }

  @Override
  @Nullable
  protected JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    // The guard is keyed on this type, so evaluation that comes back to it does not recurse
    // without end.
    JSType evaluated = JSEvaluationRecursionGuard.compute(this, new JSEvaluateContext(getScope()), () -> {
      JSSimpleTypeProcessor processor = new JSSimpleTypeProcessor();
      JSEvaluateContext evaluateContext = new JSEvaluateContext(getScope());
      evaluate(evaluateContext).applyWithContext(processor, evaluateContext);
      JSType type = processor.getType();
      // The found type is substituted again, so an evaluable result does not come back
      // unevaluated.
      return type == null ? null : type.substitute();
    });
    // Both a null from the guard and an evaluation that finds nothing end as any of this type's
    // own source, so callers always get a type.
    return evaluated != null ? evaluated : JSAnyType.get(getSource());
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Printing substitutes first. A result that is still this type, or another evaluable-only
    // type, prints as any, so the text never shows an unevaluated type and never recurses into its
    // own text.
    JSType substituted = substitute();
    if (substituted == this || substituted instanceof JSEvaluableOnlyTypeBase) {
      builder.append("any");
    }
    else {
      substituted.buildTypeText(format, builder);
    }
  }

  /**
   * A type evaluated by running the given step on an evaluator of the source type's element; it takes the source of
   * the given type.
   */
  @NotNull
  public static JSType substituteWithEvaluator(@NotNull JSType sourceType,
                                               @NotNull Function<? super JSTypeEvaluator, ? extends JSEvaluationTask> evaluation) {
    // The new type keeps the source of sourceType, so the evaluator is built for that type's
    // source element.
    return new EvaluatorStepType(sourceType.getSource(), evaluation);
  }

  /**
   * Evaluates by giving the stored step an evaluator built for the source element in the given
   * context.
   */
  private static final class EvaluatorStepType extends JSEvaluableOnlyTypeBase {
    private final Function<? super JSTypeEvaluator, ? extends JSEvaluationTask> myEvaluation;

    private EvaluatorStepType(@NotNull JSTypeSource source, @NotNull Function<? super JSTypeEvaluator, ? extends JSEvaluationTask> evaluation) {
      super(source);
      myEvaluation = evaluation;
    }

    @Override
    @NotNull
    public JSEvaluationTask evaluate(@NotNull JSEvaluateContext context) {
      return myEvaluation.apply(JSTypeEvaluator.createEvaluator(getSourceElement(), context));
    }

    @Override
    protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
      EvaluatorStepType other = (EvaluatorStepType)type;
      // The step is compared by identity, so a lambda created anew on each call gives unequal
      // types even for one element.
      return myEvaluation == other.myEvaluation && Objects.equals(getSourceElement(), other.getSourceElement());
    }

    @Override
    protected int hashCodeImpl() {
      // The hash uses the same two values as equivalence, so equivalent types hash alike.
      return Objects.hash(myEvaluation, getSourceElement());
    }
  }
}
