/*
 * Checks the ES6 annotators and the visitors made by the ES6 analysis handlers factory. Throw
 * expressions, visibility modifiers, decorator declarations and type annotations that the ES6
 * dialect does not allow are each reported once, as an error, on a single element. The TypeScript
 * parse of the same text gives no problems. Each problem is kept as text so a test can compare the
 * whole list, and JUnit by default makes a new instance per test, so the list starts empty each
 * time.
 */
package com.intellij.lang.ecmascript6.validation;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.psi.JSThrowExpression;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.validation.ES6KeywordHighlighterVisitor;
import com.intellij.lang.javascript.validation.JSAnnotatingVisitor;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.validation.JSDialectAnnotator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ES6AnnotatingVisitorTest {
  /**
   * A language with the ES6 dialect's id, used only as the language of the visitor's place.
   */
  private static final Language ES6 = new Language("ECMAScript 6") {};

  /** Keeps each reported problem as "message @ element". */
  private final List<String> problems = new ArrayList<>();
  /**
   * Every annotation must be an error; range records the element, and create writes "message @
   * element" using the element's toString.
   */
  private final AnnotationHolder holder = (severity, message) -> new AnnotationBuilder() {
    // Null until range is called, so a problem created without a range reads "@ null".
    private PsiElement myElement;

    @Override
    public AnnotationBuilder range(PsiElement element) {
      myElement = element;
      return this;
    }

    @Override
    public void create() {
      assertSame(HighlightSeverity.ERROR, severity);
      problems.add(message + " @ " + myElement);
    }
  };

  private static PsiElement leaf(String text, IElementType type) {
    // toString gives the leaf's text, so a problem on it reads "... @ throw".
    return new LeafPsiElement(type, text) {
      @Override
      public String toString() {
        return text;
      }
    };
  }

  private JSAnnotatingVisitor visitor(Language language) {
    // The factory gets only this element, whose language picks the dialect that the messages name.
    PsiElement file = new PsiElement() {
      @Override
      public Language getLanguage() {
        return language;
      }
    };
    return new ES6AnalysisHandlersFactory().createAnnotatingVisitor(file, holder);
  }

  @Test
  void throwExpressionsMissingFromTheDialectAreReportedOnTheirKeyword() {
    PsiElement throwKeyword = leaf("throw", new IElementType("THROW_KEYWORD", null));
    // The throw expression's first child is the keyword leaf, where the problem is expected.
    JSThrowExpression throwExpression = new JSThrowExpression() {
      @Override
      public PsiElement getFirstChild() {
        return throwKeyword;
      }
    };
    throwExpression.accept(visitor(ES6));
    assertEquals(List.of("Throw expressions are not supported by ECMAScript 6 @ throw"), problems);
  }

  @Test
  void modifiersOfClassMembersAreCheckedOnTheirAccessElement() {
    for (Language dialect : List.of(JavaScriptSupportLoader.ECMA_SCRIPT_6, JavaScriptSupportLoader.TYPESCRIPT)) {
      // The class has a visibility modifier, a private name and a static method; only the first is
      // expected to be reported, and only for ES6.
      PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a", dialect, "class A { private x = 1; #y = 2; static s() {} }");
      for (PsiElement element : PsiTreeUtil.findChildrenOfType(file, JSAttributeList.class)) new JSDialectAnnotator().annotate(element, holder);
    }
    // The problem sits on the identifier token of the attribute list, which prints as
    // PsiElement(IDENTIFIER).
    assertEquals(List.of("Visibility modifiers are not supported by ECMAScript 6 @ PsiElement(IDENTIFIER)"), problems);
  }

  @Test
  void decoratorDeclarationsAreReportedOnTheirNameOnly() {
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a", JavaScriptSupportLoader.ECMA_SCRIPT_6,
      "decorator @logged(f) { @wrap(f) }\ndecorator @ {}");
    java.util.Collection<ES6DecoratorDeclaration> declarations = PsiTreeUtil.findChildrenOfType(file, ES6DecoratorDeclaration.class);
    assertEquals(2, declarations.size());
    for (ES6DecoratorDeclaration declaration : declarations) new JSDialectAnnotator().annotate(declaration, holder);
    assertEquals(List.of("Decorator declarations are not supported by ECMAScript 6 @ PsiElement(IDENTIFIER)"), problems);
  }

  @Test
  void factoryGivesTheES6Visitors() {
    assertInstanceOf(ES6AnnotatingVisitor.class, visitor(ES6));
    assertInstanceOf(ES6KeywordHighlighterVisitor.class,
                     new ES6AnalysisHandlersFactory().createKeywordHighlighterVisitor(new HighlightInfoHolder(), DialectOptionHolder.ECMA6));
  }

  @Test
  void theRegisteredAnnotatorWalksAParsedFileWithItsDialectsVisitor() {
    for (Language dialect : List.of(JavaScriptSupportLoader.ECMA_SCRIPT_6, JavaScriptSupportLoader.TYPESCRIPT)) {
      // A typed variable and a parameter of union type: number, A | B and its parts A and B each
      // carry a type.
      PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a", dialect, "let n: number;\nfunction f(p: A | B) {}");
      // Every element of both files goes through the annotator, so the count covers every type
      // annotation in them.
      for (PsiElement element : PsiTreeUtil.findChildrenOfType(file, PsiElement.class)) new JSDialectAnnotator().annotate(element, holder);
    }
    assertEquals(4, problems.size(), "number, A | B, A and B of the ECMAScript 6 file; none of the TypeScript one");
    assertTrue(problems.stream().allMatch(problem -> problem.startsWith("Types are not supported by ECMAScript 6 @ ")), problems.toString());
  }
}
