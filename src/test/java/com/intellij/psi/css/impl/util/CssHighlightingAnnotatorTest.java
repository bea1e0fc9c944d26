/*
 * Runs CssHighlightingAnnotator on single elements of one parsed sheet and collects what it
 * reports through Holder. Holder is a minimal AnnotationHolder whose builder records the severity,
 * the text of the range element and the text attributes key when create is called. Known tag
 * names, attribute names, class names and at-keywords get INFORMATION annotations with their
 * colour keys. The unknown tag widget gets none, and in batch mode nothing is reported.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssHighlightingAnnotatorTest {
  /** "div" is an element of the HTML schema, "widget" is not. */
  private static final PsiFile SHEET = parse("div widget[lang] .main {} @page {}");

  /**
   * Records compare by value, so expected lists can be written out and checked with assertEquals.
   */
  private record Annotation(HighlightSeverity severity, String text, TextAttributesKey key) {
  }

  private static final class Holder implements AnnotationHolder {
    final List<Annotation> annotations = new ArrayList<>();
    /**
     * Set per holder and returned by isBatchMode, so each annotate call picks batch or interactive
     * mode.
     */
    final boolean batch;

    Holder(boolean batch) {
      this.batch = batch;
    }

    @Override
    public boolean isBatchMode() {
      return batch;
    }

    @Override
    public AnnotationBuilder newAnnotation(HighlightSeverity severity, String message) {
      // Each annotation gets its own builder, which holds the range and key set so far. create
      // reads range, so a builder must have its range set before create is called.
      return new AnnotationBuilder() {
        PsiElement range;
        TextAttributesKey key;

        @Override
        public AnnotationBuilder range(PsiElement element) {
          range = element;
          return this;
        }

        @Override
        public AnnotationBuilder textAttributes(TextAttributesKey attributesKey) {
          key = attributesKey;
          return this;
        }

        @Override
        public void create() {
          // The message passed to newAnnotation is not kept; only the severity, the range text and
          // the key are compared.
          annotations.add(new Annotation(severity, range.getText(), key));
        }
      };
    }
  }

  private static <T extends PsiElement> List<T> all(Class<T> aClass) {
    // Copies the found elements in tree order into an unmodifiable list, so tests pick them by
    // index.
    return List.copyOf(PsiTreeUtil.findChildrenOfType(SHEET, aClass));
  }

  private static List<Annotation> annotate(PsiElement element, boolean batch) {
    Holder holder = new Holder(batch);
    // A fresh holder per call keeps the annotations of separate elements apart.
    new CssHighlightingAnnotator().annotate(element, holder);
    return holder.annotations;
  }

  @Test
  void knownTagSelectorsAttributeAndClassNamesAndAtKeywordsAreColored() {
    List<CssSimpleSelector> selectors = all(CssSimpleSelector.class);
    // selectors.get(0) is div and get(1) is widget; only the schema element is coloured as a tag.
    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "div", CssHighlighter.CSS_TAG_NAME)),
                 annotate(selectors.get(0), false));
    assertEquals(List.of(), annotate(selectors.get(1), false));

    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "lang", CssHighlighter.CSS_ATTRIBUTE_NAME)),
                 annotate(all(CssAttribute.class).get(0), false));

    CssClass suffix = all(CssClass.class).get(0);
    // For .main the first child is the period, which gets nothing, and the last child, the name,
    // gets the class colour.
    assertEquals(List.of(), annotate(suffix.getFirstChild(), false));
    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "main", CssHighlighter.CSS_CLASS_NAME)),
                 annotate(suffix.getLastChild(), false));

    // The first child of the @page rule is its keyword token.
    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "@page", CssHighlighter.CSS_KEYWORD)),
                 annotate(all(CssAtRule.class).get(0).getFirstChild(), false));
  }

  @Test
  void nothingIsColoredInBatchMode() {
    // The same elements that are coloured in interactive mode yield an empty list here.
    assertEquals(List.of(), annotate(all(CssSimpleSelector.class).get(0), true));
    assertEquals(List.of(), annotate(all(CssAtRule.class).get(0).getFirstChild(), true));
  }
}
