/*
 * Checks which query languages get a query model: queryIn builds a PsiElement that reports only a
 * language and a fresh project, and the provider is expected to return a DefaultQlModel for JPQL,
 * HQL and EQL, and null for EJBQL and for Language.ANY.
 */
package com.intellij.jpa;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JpaQlModelProviderTest {
  static PsiElement queryIn(Language language) {
    Project project = new Project() {};
    return new PsiElement() {
      @Override public Language getLanguage() { return language; }
      @Override public Project getProject() { return project; }
    };
  }

  @Test
  void jpqlHqlAndEclipseLinkQueriesHaveAModel() {
    JpaQlModelProvider provider = new JpaQlModelProvider();
    assertInstanceOf(DefaultQlModel.class, provider.getQlModel(queryIn(JpqlLanguage.JPQL)));
    assertInstanceOf(DefaultQlModel.class, provider.getQlModel(queryIn(JpqlLanguage.HQL)));
    assertInstanceOf(DefaultQlModel.class, provider.getQlModel(queryIn(JpqlLanguage.EQL)));
    // EJBQL is a JpqlLanguage dialect too, yet it is expected to get no model.
    assertNull(provider.getQlModel(queryIn(JpqlLanguage.EJBQL)));
    assertNull(provider.getQlModel(queryIn(Language.ANY)));
  }
}
