/*
 * Tests FreeMarker directives: the definition searcher, signature parameters and types,
 * find-usages text, and the scope of the escape variable. The last test checks that a hash literal
 * left open at the tag end still parses to the whole text.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.FtlTrees;
import com.intellij.freemarker.psi.files.FtlFindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.freemarker.psi.FtlTrees.all;
import static org.junit.jupiter.api.Assertions.*;

class FtlDirectivesTest {
  @Test
  void definitionsOfTheSameKindAndNameAreFound() {
    List<FtlSignatureDirective> directives =
      all("<#macro m></#macro><#macro m/>[#function m][/#function]<#macro other></#macro>", FtlSignatureDirective.class);
    List<PsiElement> found = new ArrayList<>();
    // Starting from the first macro, only the second macro is found: the search skips the start
    // element itself, the function and the other name.
    new FtlDefinitionSearcher().execute(directives.get(0), found::add);
    assertEquals(List.of(directives.get(1)), found);
  }

  @Test
  void parametersAndFindUsages() {
    FtlSignatureDirective directive = all("<#function f a b=1 rest...><#return rest></#function>", FtlSignatureDirective.class).get(0);
    FtlParameterDeclaration[] parameters = directive.getParameters();
    // a has no default and is mandatory, while b=1 is optional.
    assertTrue(parameters[0].isMandatory());
    assertFalse(parameters[1].isMandatory());
    // The variadic rest parameter is typed as a collection, and the reference in #return resolves
    // to it.
    assertInstanceOf(FtlCollectionType.class, parameters[2].getType());
    assertSame(parameters[2], PsiTreeUtil.findChildOfType(directive, FtlReferenceExpression.class).resolve());
    FtlSignatureCallableType type = (FtlSignatureCallableType)directive.getType();
    assertTrue(type.isFunction());
    // The variadic parameter counts among the three.
    assertEquals(3, type.getParameters().length);

    FtlFindUsagesProvider provider = new FtlFindUsagesProvider();
    assertTrue(provider.canFindUsagesFor(directive));
    assertEquals("function", provider.getType(directive));
    assertEquals("parameter", provider.getType(parameters[0]));
    assertEquals("b", provider.getNodeText(parameters[1], false));
  }

  @Test
  void escapeVariableIsSeenFromItsExpressionOnly() {
    List<FtlReferenceExpression> references = all("<#escape x as x?html></#escape>${x}", FtlReferenceExpression.class);
    // The reference sits inside the escape expression, and its grandparent is the directive.
    FtlEscapeDirective directive = (FtlEscapeDirective)references.get(0).getParent().getParent();
    assertEquals("x", directive.getName());
    assertSame(directive, references.get(0).resolve());
    // After the closing tag, ${x} no longer resolves to the escape variable.
    assertNull(references.get(1).resolve());
  }

  @Test
  void aHashLeftOpenWhileTypingParses() {
    // A hash literal left open at the tag end.
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertEquals("<#assign h = {>x", FtlTrees.parse("<#assign h = {>x").getText()));
  }
}
