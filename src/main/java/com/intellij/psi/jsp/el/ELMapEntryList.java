/*
 * The entry list of a map literal, which returns its ELMapEntry nodes.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface ELMapEntryList extends PsiElement {
  List<ELMapEntry> getELMapEntryList();
}
