// Stand-in for UAST's UIfExpression: only what this project calls.
package org.jetbrains.uast;

public interface UIfExpression extends UExpression {
}
