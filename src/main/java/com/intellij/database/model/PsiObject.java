package com.intellij.database.model;

import com.intellij.psi.PsiElement;

/**
 * A database object defined by an element of a file: a CREATE statement's object in an SQL file.
 */
public interface PsiObject extends DasObject, PsiElement {
}
