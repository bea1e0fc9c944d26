// Stand-in for UAST's UInjectionHost: only what this project calls.
package org.jetbrains.uast.expressions;

import org.jetbrains.uast.UExpression;

public interface UInjectionHost extends UExpression {
}
