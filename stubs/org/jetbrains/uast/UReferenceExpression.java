// Stand-in for UAST's UReferenceExpression: only what this project calls.
package org.jetbrains.uast;

public interface UReferenceExpression extends UExpression, UResolvable {
}
