// Stand-in for UAST's ULambdaExpression: only what this project calls.
package org.jetbrains.uast;

public interface ULambdaExpression extends UExpression {
}
