/*
 * Checks the three reference providers RSReferenceContributor registers and the element patterns
 * each is keyed on. valueOf builds an expression whose parent chain is a named argument and then
 * an annotation, and the patterns are tested only against that chain. operandOf places a polyadic
 * expression between an operand and that named argument.
 */
package com.intellij.ws.rest.references;

import com.intellij.microservices.utils.pathVariables.PathVariableReferenceProvider;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiReferenceRegistrar;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UNamedExpression;
import org.jetbrains.uast.UPolyadicExpression;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RSReferenceContributorTest {
  private static UExpression valueOf(String annotation, String parameter) {
    UAnnotation owner = new UAnnotation() {
      @Override
      public String getQualifiedName() { return annotation; }
    };
    UNamedExpression named = new UNamedExpression() {
      @Override
      public String getName() { return parameter; }

      @Override
      public UElement getUastParent() { return owner; }
    };
    return new UExpression() {
      @Override
      public UElement getUastParent() { return named; }
    };
  }

  /**
   * The polyadic node reports the named argument as its parent, so the returned operand sits one
   * level deeper than a plain value.
   */
  private static UExpression operandOf(UExpression concatenation) {
    UPolyadicExpression polyadic = new UPolyadicExpression() {
      @Override
      public UElement getUastParent() { return concatenation.getUastParent(); }
    };
    return new UExpression() {
      @Override
      public UElement getUastParent() { return polyadic; }
    };
  }

  @Test
  void pathTemplatesPathParamsAndMimeTypesGetTheirProviders() {
    // The registrar keeps each pattern with its provider in registration order, so the indexes
    // below depend on that order.
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    new RSReferenceContributor().registerReferenceProviders(registrar);
    List<Map.Entry<ElementPattern<?>, Object>> registrations = registrar.getRegistrations();
    assertEquals(3, registrations.size());

    // First registration: the value attribute of Path goes to path variables, and an attribute
    // with another name is not matched.
    assertSame(PathVariableReferenceProvider.TO_PATH_VARIABLE, registrations.get(0).getValue());
    assertTrue(registrations.get(0).getKey().accepts(valueOf("jakarta.ws.rs.Path", "value")));
    assertFalse(registrations.get(0).getKey().accepts(valueOf("javax.ws.rs.Path", "name")));

    // Second registration: only the value of PathParam gets the path-param provider, and a Path
    // value is refused.
    assertInstanceOf(RSPathParamReferenceProvider.class, registrations.get(1).getValue());
    assertTrue(registrations.get(1).getKey().accepts(valueOf("javax.ws.rs.PathParam", "value")));
    assertFalse(registrations.get(1).getKey().accepts(valueOf("javax.ws.rs.Path", "value")));

    // The third pattern accepts the old javax ProduceMime as well as jakarta Consumes, but not
    // Path.
    ElementPattern<?> mime = registrations.get(2).getKey();
    assertTrue(mime.accepts(valueOf("javax.ws.rs.ProduceMime", "value")));
    assertTrue(mime.accepts(valueOf("jakarta.ws.rs.Consumes", "value")));
    assertFalse(mime.accepts(valueOf("javax.ws.rs.Path", "value")));
  }

  @Test
  void operandsOfAConcatenatedMimeTypeGetNoMimeReference() {
    UExpression whole = valueOf("javax.ws.rs.Produces", "value");
    assertTrue(RSReferenceContributor.getMimeTypeAnnotationValuePattern().accepts(whole));
    // An operand of a concatenation is refused even though the whole expression is the value of
    // Produces.
    assertFalse(RSReferenceContributor.getMimeTypeAnnotationValuePattern().accepts(operandOf(whole)));
  }
}
