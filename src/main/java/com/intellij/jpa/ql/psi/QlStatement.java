package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

/**
 * A whole query statement: SELECT, UPDATE or DELETE.
 */
public interface QlStatement extends PsiElement {
}
