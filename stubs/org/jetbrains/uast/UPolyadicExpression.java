// Stand-in for UAST's UPolyadicExpression: only what this project calls.
package org.jetbrains.uast;

public interface UPolyadicExpression extends UExpression {
}
