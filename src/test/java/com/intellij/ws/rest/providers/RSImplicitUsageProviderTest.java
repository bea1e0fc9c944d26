/*
 * Checks which JAX-RS classes and members RSImplicitUsageProvider marks as implicitly used, read
 * or written. It uses anonymous PSI objects that answer annotation lookups only by exact qualified
 * name, and for classes also their name, kind and supertypes.
 */
package com.intellij.ws.rest.providers;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class RSImplicitUsageProviderTest {
  private final RSImplicitUsageProvider provider = new RSImplicitUsageProvider();

  private static PsiClass type(boolean isInterface, Set<String> annotations, PsiClass... supers) {
    return new PsiClass() {
      @Override
      public String getName() {
        return "Resource";
      }

      @Override
      public PsiAnnotation getAnnotation(String qualifiedName) {
        return annotations.contains(qualifiedName) ? new PsiAnnotation() {} : null;
      }

      @Override
      public boolean isInterface() {
        return isInterface;
      }

      @Override
      public PsiClass[] getSupers() {
        return supers;
      }
    };
  }

  private static PsiMember member(String... annotations) {
    return new PsiMethod() {
      @Override
      public PsiAnnotation getAnnotation(String qualifiedName) {
        return Set.of(annotations).contains(qualifiedName) ? new PsiAnnotation() {} : null;
      }
    };
  }

  @Test
  void applicationsAndResourceClassesAreUsed() {
    // Both javax and jakarta names are used. A class with ApplicationPath counts as used, and so
    // does a class whose interface supertype carries Path. An interface extending that supertype
    // does not count, nor does a class with an unrelated annotation.
    assertTrue(provider.isImplicitUsage(type(false, Set.of("jakarta.ws.rs.ApplicationPath"))));
    PsiClass api = type(true, Set.of("javax.ws.rs.Path"));
    assertTrue(provider.isImplicitUsage(type(false, Set.of(), api)));
    assertTrue(provider.isImplicitRead(api));
    assertFalse(provider.isImplicitUsage(type(true, Set.of(), api)));
    assertFalse(provider.isImplicitUsage(type(false, Set.of("javax.inject.Named"))));
  }

  @Test
  void resourceMethodsAreReadAndInjectedParametersWritten() {
    // A GET method is read but not written. Context and PathParam members count as written, while
    // QueryParam alone gives no usage at all.
    PsiMember get = member("jakarta.ws.rs.GET");
    assertTrue(provider.isImplicitRead(get));
    assertFalse(provider.isImplicitWrite(get));
    assertTrue(provider.isImplicitUsage(get));

    PsiMember context = member("javax.ws.rs.core.Context");
    assertTrue(provider.isImplicitWrite(context));
    assertTrue(provider.isImplicitWrite(member("jakarta.ws.rs.PathParam")));

    assertFalse(provider.isImplicitUsage(member("javax.ws.rs.QueryParam")));
  }
}
