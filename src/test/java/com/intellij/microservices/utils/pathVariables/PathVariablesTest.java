/*
 * Checks path variable support: regex injection into placeholders, references from placeholders to
 * their variables, usages resolved through the annotation searcher, and the inspection that
 * reports unresolved usages. Literal stands in as a string literal that is both an injection host
 * and a UAST element, and its text keeps the surrounding quotes. Registrar records the text of
 * each injected range, and Method exposes a "Path" annotation whose "value" is a given literal.
 * Usage tests first give the path literal its references from PathVariableReferenceProvider, since
 * the searcher reads the variables through them.
 */
package com.intellij.microservices.utils.pathVariables;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.microservices.url.parameters.PathVariableUsageReference;
import com.intellij.microservices.utils.pathVariables.usageReference.UnresolvedPathVariableUsageReferenceInspection;
import com.intellij.microservices.utils.pathVariables.usageReference.searchers.AnnotationParamValuesSearcher;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.uast.UElementPattern;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiReference;
import com.intellij.util.ProcessingContext;
import org.intellij.lang.regexp.RegExpLanguage;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.expressions.UInjectionHost;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PathVariablesTest {
  /** A string literal that is its own UAST element; its escaper fails on a backslash when {@code strict}. */
  static class Literal implements PsiLanguageInjectionHost, UInjectionHost, PsiAnnotationMemberValue {
    final String text;
    /**
     * Null unless a test sets it; a usage's parent must be a Method for the searcher to find the
     * declaring path.
     */
    PsiElement parent;
    /**
     * Empty until a test sets references from the provider or a usage reference.
     */
    PsiReference[] references = PsiReference.EMPTY_ARRAY;

    Literal(String text) { this.text = text; }

    @Override public String getText() { return text; }
    /**
     * Each call returns a new empty project.
     */
    @Override public Project getProject() { return new Project() {}; }
    @Override public PsiElement getParent() { return parent; }
    @Override public PsiReference[] getReferences() { return references; }

    @Override
    public LiteralTextEscaper<Literal> createLiteralTextEscaper() {
      return new LiteralTextEscaper<>(this) {
        @Override
        public boolean decode(TextRange range, StringBuilder out) {
          // The range indexes the full text, quotes included.
          String part = range.substring(text);
          // Any range containing "!" fails to decode, and nothing is appended for it.
          if (part.contains("!")) return false;
          out.append(part);
          return true;
        }
      };
    }
  }

  static class Registrar implements MultiHostRegistrar {
    final List<String> places = new ArrayList<>();
    /**
     * Fails the test unless the injected language is RegExp.
     */
    @Override public MultiHostRegistrar startInjecting(Language language) { assertSame(RegExpLanguage.INSTANCE, language); return this; }
    @Override public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
      // Records the host text under the range, so places holds exactly the injected regex text.
      places.add(range.substring(host.getText()));
      return this;
    }
    @Override public void doneInjecting() { }
  }

  static PathVariableRegexInjector injector() {
    return new PathVariableRegexInjector() {
      @Override
      protected UExpressionPattern<?, ?> getPattern() { return new UExpressionPattern<>(o -> true); }
    };
  }

  @Test
  void regexAfterTheFirstColonOfEachPlaceholderIsInjected() {
    Registrar registrar = new Registrar();
    // In /users/{id:\d+}/{name}/{path:a:b}, {name} has no colon and gets nothing, and only the
    // first colon splits name from regex, so the last placeholder injects "a:b".
    injector().getLanguagesToInject(registrar, new Literal("\"/users/{id:\\d+}/{name}/{path:a:b}\""));
    assertEquals(List.of("\\d+", "a:b"), registrar.places);
  }

  @Test
  void placeholderTheEscaperCannotDecodeIsSkippedAlone() {
    Registrar registrar = new Registrar();
    // {a:x!} fails in the escaper and is dropped, while {b:[0-9]} is still injected.
    injector().getLanguagesToInject(registrar, new Literal("\"/{a:x!}/{b:[0-9]}\""));
    assertEquals(List.of("[0-9]"), registrar.places);
  }

  @Test
  void referenceProviderResolvesEachPlaceholderToItsVariable() {
    Literal literal = new Literal("\"/users/{id}/books/{isbn:\\d+}\"");
    // One reference per placeholder, in order; the regex after the colon is not part of the name,
    // so {isbn:\d+} resolves to "isbn".
    PsiReference[] references =
      PathVariableReferenceProvider.TO_PATH_VARIABLE.getReferencesByElement(literal, new ProcessingContext());
    List<String> names = new ArrayList<>();
    for (PsiReference reference : references) names.add(((PathVariablePsiElement)reference.resolve()).getName());
    assertEquals(List.of("id", "isbn"), names);
  }

  /** A method annotated with a path whose literal declares the variables; the usage sits in the method. */
  static class Method implements PsiModifierListOwner, UDeclaration {
    final Literal path;
    Method(Literal path) { this.path = path; }
    @Override public PsiAnnotation getAnnotation(String qualifiedName) {
      // Answers only for "Path" and, within it, only for "value", which returns the path literal.
      return !"Path".equals(qualifiedName) ? null : new PsiAnnotation() {
        @Override public PsiAnnotationMemberValue findAttributeValue(String attributeName) {
          return "value".equals(attributeName) ? path : null;
        }
      };
    }
  }

  @Test
  void usageOfADeclaredVariableResolvesAndAnUndeclaredOneIsReported() {
    Literal path = new Literal("\"/users/{id}\"");
    // The declaring literal needs its references before any usage can resolve through it.
    path.references = PathVariableReferenceProvider.TO_PATH_VARIABLE.getReferencesByElement(path, new ProcessingContext());
    Method method = new Method(path);
    // Searches the "value" attribute of the "Path" annotation on the usage's enclosing
    // declaration.
    AnnotationParamValuesSearcher searcher = new AnnotationParamValuesSearcher("Path", "value");

    Literal known = new Literal("\"id\"");
    Literal unknown = new Literal("\"name\"");
    for (Literal usage : List.of(known, unknown)) {
      usage.parent = method;
      // Each usage sits in the method and carries one usage reference built on the searcher.
      usage.references = new PsiReference[]{new PathVariableUsageReference(usage, searcher)};
    }
    // "id" is declared by /users/{id}, so the usage resolves to that variable.
    assertEquals("id", ((PathVariablePsiElement)known.references[0].resolve()).getName());

    UnresolvedPathVariableUsageReferenceInspection inspection = new UnresolvedPathVariableUsageReferenceInspection() {
      @Override
      protected UElementPattern<?, ?> getPattern() { return new UElementPattern<>(o -> true); }
    };
    // The same holder is used for both visits, so its count adds up across them.
    ProblemsHolder holder = new ProblemsHolder();
    inspection.buildVisitor(holder, true).visitElement(known);
    assertEquals(0, holder.getResultCount());
    // "name" is not declared by /users/{id}, which adds one problem.
    inspection.buildVisitor(holder, true).visitElement(unknown);
    assertEquals(1, holder.getResultCount());
  }

  @Test
  void searcherStopsWhenTheProcessorStops() {
    Literal path = new Literal("\"/{a}/{b}\"");
    path.references = PathVariableReferenceProvider.TO_PATH_VARIABLE.getReferencesByElement(path, new ProcessingContext());
    Literal usage = new Literal("\"a\"");
    usage.parent = new Method(path);
    List<String> seen = new ArrayList<>();
    // The processor returns false after the first variable, so b is never offered and the searcher
    // returns false.
    boolean result = new AnnotationParamValuesSearcher("Path", "value").processDefinitions(usage, v -> {
      seen.add(v.getName());
      return false;
    });
    assertFalse(result);
    assertEquals(List.of("a"), seen);
  }
}
