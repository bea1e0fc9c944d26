// Stand-in for the IDE platform's UExpressionPattern: only what this project calls.
package com.intellij.patterns.uast;

import com.intellij.patterns.ElementPattern;

import java.util.function.Predicate;

import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;

public class UExpressionPattern<T extends UExpression, Self extends UExpressionPattern<T, Self>> extends UElementPattern<T, Self> {
  public UExpressionPattern(Predicate<Object> condition) { super(condition); }

  /** An expression that is the argument of the given index of a call the call pattern accepts. */
  public UExpressionPattern<T, ?> callParameter(int parameterIndex, ElementPattern<UCallExpression> callPattern) {
    return new UExpressionPattern<>(getCondition().and(o -> o instanceof UExpression expression &&
                                                            expression.getUastParent() instanceof UCallExpression call &&
                                                            call.getArgumentForParameter(parameterIndex) == expression &&
                                                            callPattern.accepts(call)));
  }

  /** An expression that is the argument of the given index of a constructor call of the named class. */
  public UExpressionPattern<T, ?> constructorParameter(int parameterIndex, String className) {
    return new UExpressionPattern<>(getCondition().and(o -> {
      if (!(o instanceof UExpression expression) || !(expression.getUastParent() instanceof UCallExpression call)) return false;
      com.intellij.psi.PsiMethod constructor = call.resolve();
      return call.getArgumentForParameter(parameterIndex) == expression && constructor != null && constructor.isConstructor() &&
             constructor.getContainingClass() != null && className.equals(constructor.getContainingClass().getQualifiedName());
    }));
  }

  /** An expression that is an argument of a call the call pattern accepts. */
  public UExpressionPattern<T, ?> inCall(ElementPattern<UCallExpression> callPattern) {
    return new UExpressionPattern<>(getCondition().and(o -> o instanceof UExpression expression &&
                                                            expression.getUastParent() instanceof UCallExpression call &&
                                                            call.getValueArguments().contains(expression) && callPattern.accepts(call)));
  }

  /** An expression the predicate accepts. */
  @SuppressWarnings("unchecked")
  public UExpressionPattern<T, ?> filter(Predicate<? super T> filter) {
    return new UExpressionPattern<>(getCondition().and(o -> filter.test((T)o)));
  }

  /** The value of the named parameter of an annotation whose qualified name the pattern accepts (an unnamed value is "value"). */
  public UExpressionPattern<T, ?> annotationParam(ElementPattern<String> annotationQualifiedName, String parameterName) {
    return new UExpressionPattern<>(getCondition().and(o -> {
      if (!(o instanceof UExpression expression)) return false;
      org.jetbrains.uast.UElement parent = expression.getUastParent();
      String name = "value";
      if (parent instanceof org.jetbrains.uast.UNamedExpression named) {
        name = named.getName();
        parent = named.getUastParent();
      }
      return parent instanceof org.jetbrains.uast.UAnnotation annotation && parameterName.equals(name) &&
             annotationQualifiedName.accepts(annotation.getQualifiedName());
    }));
  }
}
