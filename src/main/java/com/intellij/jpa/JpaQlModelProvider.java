/*
 * Builds a DefaultQlModel for PSI elements in JPQL, HQL or EQL and returns null for any other
 * language. The model is tied to a file: the host's file when the query is injected, otherwise the
 * file of the element's context, or of the element itself when it has none.
 */
package com.intellij.jpa;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.QlModelProvider;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaQlModelProvider implements QlModelProvider {
  @Nullable
  @Override
  public QlModel getQlModel(@NotNull PsiElement element) {
    final Language lang = element.getLanguage();
    if(lang == JpqlLanguage.JPQL || lang == JpqlLanguage.HQL || lang == JpqlLanguage.EQL) {
      final PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(element.getProject()).getInjectionHost(element);
      final PsiElement context = host != null ? host : element.getContext();
      final PsiFile containingFile = (context == null ? element : context).getContainingFile();
      // The boolean is true only for HQL; JPQL and EQL both pass false.
      return new DefaultQlModel(lang == JpqlLanguage.HQL, containingFile);
    }
    return null;
  }
}
