// Stand-in for the IDE platform's Rearranger: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.Collection;
import java.util.List;

public interface Rearranger<E extends ArrangementEntry> {
  Pair<E, List<E>> parseWithNew(PsiElement root, Document document, Collection<? extends TextRange> ranges, PsiElement element,
                                ArrangementSettings settings);

  List<E> parse(PsiElement root, Document document, Collection<? extends TextRange> ranges, ArrangementSettings settings);

  int getBlankLines(CodeStyleSettings settings, E parent, E previous, E target);

  ArrangementSettingsSerializer getSerializer();
}
