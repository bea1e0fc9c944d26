package com.intellij.psi.css.impl.util;

import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.impl.CssSimpleSelectorImpl;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssHighlightingAnnotatorTest {
  /** The stylesheet of this test: its tags are "div" and "span". */
  private static final class Sheet extends CompositePsiElement implements PsiFile {
    private static final Project PROJECT = new Project() {};

    Sheet(TreeElement... children) {
      super(new IElementType("CSS_STYLESHEET", CSSLanguage.INSTANCE));
      rawAddChildren(children);
    }

    @Override
    public PsiDirectory getParent() {
      return null;
    }

    @Override
    public @NotNull Project getProject() {
      return PROJECT;
    }
  }

  static {
    CssElementDescriptorProvider.EP_NAME.registerExtension(new CssElementDescriptorProvider() {
      @Override
      public boolean isMyContext(@Nullable PsiElement context) {
        return PsiTreeUtil.getParentOfType(context, Sheet.class, false) != null;
      }

      @Override
      public CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context) {
        return null;
      }

      @Override
      public String @NotNull [] getSimpleSelectors(@NotNull PsiElement context) {
        return new String[]{"div", "span"};
      }
    });
  }

  private static final class Attribute extends CompositePsiElement implements CssAttribute {
    Attribute(String name) {
      super(new IElementType("CSS_ATTRIBUTE", CSSLanguage.INSTANCE));
      rawAddChildren(new CssTokenImpl(CSS_LBRACKET, "["), new CssTokenImpl(CSS_IDENT, name), new CssTokenImpl(CSS_RBRACKET, "]"));
    }

    @Override
    public PsiElement getAttributeNameIdentifier() {
      return getFirstChild().getNextSibling();
    }

    @Override
    public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
      return false;
    }
  }

  private static final class ClassSuffix extends CompositePsiElement implements CssClass {
    ClassSuffix(String name) {
      super(new IElementType("CSS_CLASS", CSSLanguage.INSTANCE));
      rawAddChildren(new CssTokenImpl(CSS_PERIOD, "."), new CssTokenImpl(CSS_IDENT, name));
    }

    @Override
    public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
      return false;
    }
  }

  private record Annotation(HighlightSeverity severity, String text, TextAttributesKey key) {
  }

  private static final class Holder implements AnnotationHolder {
    final List<Annotation> annotations = new ArrayList<>();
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
          annotations.add(new Annotation(severity, range.getText(), key));
        }
      };
    }
  }

  private static CssSimpleSelectorImpl selector(String name) {
    CompositePsiElement node = new CompositePsiElement(new IElementType("CSS_SIMPLE_SELECTOR", CSSLanguage.INSTANCE));
    node.rawAddChildren(new CssTokenImpl(CSS_IDENT, name));
    new Sheet(node);
    return new CssSimpleSelectorImpl(node);
  }

  private static <T extends TreeElement> T inSheet(T element) {
    new Sheet(element);
    return element;
  }

  private static List<Annotation> annotate(PsiElement element, boolean batch) {
    Holder holder = new Holder(batch);
    new CssHighlightingAnnotator().annotate(element, holder);
    return holder.annotations;
  }

  @Test
  void knownTagSelectorsAttributeAndClassNamesAndAtKeywordsAreColored() {
    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "div", CssHighlighter.CSS_TAG_NAME)),
                 annotate(selector("div"), false));
    assertEquals(List.of(), annotate(selector("widget"), false));

    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "lang", CssHighlighter.CSS_ATTRIBUTE_NAME)),
                 annotate(inSheet(new Attribute("lang")), false));

    ClassSuffix suffix = new ClassSuffix("main");
    new Sheet(suffix);
    assertEquals(List.of(), annotate(suffix.getFirstChild(), false));
    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "main", CssHighlighter.CSS_CLASS_NAME)),
                 annotate(suffix.getLastChild(), false));

    assertEquals(List.of(new Annotation(HighlightSeverity.INFORMATION, "@page", CssHighlighter.CSS_KEYWORD)),
                 annotate(inSheet(new CssTokenImpl(CSS_ATKEYWORD, "@page")), false));
  }

  @Test
  void nothingIsColoredInBatchMode() {
    assertEquals(List.of(), annotate(selector("div"), true));
    assertEquals(List.of(), annotate(inSheet(new CssTokenImpl(CSS_ATKEYWORD, "@page")), true));
  }
}
