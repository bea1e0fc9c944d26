package com.intellij.jpa.ql.psi;

/**
 * {@code a [NOT] MEMBER [OF] collection}.
 */
public interface QlMemberOfExpression extends QlBinaryExpression {
}
