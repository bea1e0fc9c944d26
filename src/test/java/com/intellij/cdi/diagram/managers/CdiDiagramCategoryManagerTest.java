/*
 * Checks how CdiDiagramCategoryManager sorts diagram nodes into categories, using stub members
 * that report a single annotation. An InjectionPointDescriptor wrapping an @Inject member counts
 * as an injection point, while the bare member does not. Members with either the javax or the
 * jakarta @Produces count as producers but not as decorators.
 */
package com.intellij.cdi.diagram.managers;

import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMember;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CdiDiagramCategoryManagerTest {
  /**
   * The stub answers getAnnotation with a new empty annotation only for the exact qualified name
   * given, and with null for any other name.
   */
  static PsiMember memberAnnotatedWith(String annotation) {
    return new PsiMember() {
      @Override public PsiAnnotation getAnnotation(String qualifiedName) { return qualifiedName.equals(annotation) ? new PsiAnnotation() {} : null; }
    };
  }

  @Test
  void nodesFallIntoInjectionPointAndProducerCategories() {
    CdiDiagramCategoryManager manager = new CdiDiagramCategoryManager();
    PsiMember injected = memberAnnotatedWith("javax.inject.Inject");
    assertTrue(manager.isInCategory(new InjectionPointDescriptor(injected), CdiDiagramCategoryManager.INJECTION_POINTS));
    assertFalse(manager.isInCategory(injected, CdiDiagramCategoryManager.INJECTION_POINTS));

    assertTrue(manager.isInCategory(memberAnnotatedWith("javax.enterprise.inject.Produces"), CdiDiagramCategoryManager.PRODUCERS));
    assertTrue(manager.isInCategory(memberAnnotatedWith("jakarta.enterprise.inject.Produces"), CdiDiagramCategoryManager.PRODUCERS));
    assertFalse(manager.isInCategory(injected, CdiDiagramCategoryManager.PRODUCERS));
    assertFalse(manager.isInCategory(memberAnnotatedWith("javax.enterprise.inject.Produces"), CdiDiagramCategoryManager.DECORATORS));

    assertEquals(3, manager.getContentCategories().length);
    assertEquals("Producers", CdiDiagramCategoryManager.PRODUCERS.getName());
  }
}
