package com.intellij.psi.css.livetemplate;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.*;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssLiveTemplateContextTypeTest {
  /** A node of a tree the test makes: a leaf has text, a composite the text of its children. */
  private static class N implements PsiElement {
    final List<N> children = new ArrayList<>();
    N parent;
    String leafText;
    IElementType type = new IElementType("NODE", null);

    N(Object... parts) {
      for (Object part : parts) {
        N child = part instanceof N ? (N)part : new N().text((String)part);
        child.parent = this;
        children.add(child);
      }
    }

    N text(String text) {
      leafText = text;
      return this;
    }

    @Override
    public PsiElement getParent() {
      return parent;
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return children.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public String getText() {
      if (leafText != null) return leafText;
      StringBuilder text = new StringBuilder();
      for (N child : children) text.append(child.getText());
      return text.toString();
    }

    @Override
    public ASTNode getNode() {
      N self = this;
      return new ASTNode() {
        @Override
        public @NotNull IElementType getElementType() {
          return type;
        }

        @Override
        public ASTNode getTreePrev() {
          PsiElement prev = self.getPrevSibling();
          return prev == null ? null : prev.getNode();
        }
      };
    }
  }

  private static final class Sheet extends N implements StylesheetFile {
    final Language language;

    Sheet(Language language, Object... parts) {
      super(parts);
      this.language = language;
    }

    @Override
    public @NotNull Language getLanguage() {
      return language;
    }
  }

  private static final class RulesetList extends N implements CssRulesetList {
    RulesetList(Object... parts) { super(parts); }
  }

  private static final class Ruleset extends N implements CssRuleset {
    Ruleset(Object... parts) { super(parts); }
  }

  private static final class Selector extends N implements CssSelector {
    Selector(Object... parts) { super(parts); }

    @Override
    public @NotNull SelectorSpecificity getSpecificity() {
      return new SelectorSpecificity(0, 0, 1);
    }
  }

  private static final class SimpleSelector extends N implements CssSimpleSelector {
    SimpleSelector(Object... parts) { super(parts); }
  }

  private static final class Block extends N implements CssBlock {
    Block(Object... parts) { super(parts); }

    @Override
    public CssDeclaration @NotNull [] getDeclarations() {
      return children.stream().filter(c -> c instanceof CssDeclaration).toArray(CssDeclaration[]::new);
    }
  }

  private static final class Declaration extends N implements CssDeclaration {
    Declaration(Object... parts) { super(parts); }

    @Override
    public boolean isImportant() {
      return false;
    }
  }

  private static final class TermList extends N implements CssTermList {
    TermList(Object... parts) { super(parts); }
  }

  private static final class Ws extends N implements PsiWhiteSpace {
    Ws(String text) { text(text); }
  }

  private static final class Comment extends N implements PsiComment {
    Comment(String text) { text(text); }
  }

  private static N colon() {
    N colon = new N().text(":");
    colon.type = CssElementTypes.CSS_COLON;
    return colon;
  }

  /** The sheet "a {color: red;}" and a comment after it. */
  private static Sheet sheet(Language language) {
    return new Sheet(language, new RulesetList(
      new Ruleset(new Selector(new SimpleSelector("a")), new Ws(" "),
                  new Block("{", new Declaration("color", colon(), new Ws(" "), new TermList("red")), ";", "}")),
      new Comment("/*x*/")));
  }

  private static final int SELECTOR = 0, PROPERTY = 4, VALUE = 10, COMMENT = 16;

  @Test
  void eachContextHoldsWhereItsKindOfTextGoes() {
    Sheet sheet = sheet(CSSLanguage.INSTANCE);
    CssLiveTemplateContextType ruleset = new CssRulesetTemplateContextType();
    CssLiveTemplateContextType block = new CssDeclarationBlockTemplateContextType();
    CssLiveTemplateContextType value = new CssPropertyValueTemplateContextType();
    CssLiveTemplateContextType generic = new CssLiveTemplateGenericContextType();

    assertEquals(List.of(true, false, false, true), at(sheet, SELECTOR, ruleset, block, value, generic));
    assertEquals(List.of(false, true, false, true), at(sheet, PROPERTY, ruleset, block, value, generic));
    assertEquals(List.of(false, false, true, true), at(sheet, VALUE, ruleset, block, value, generic));
    assertEquals(List.of(false, false, false, true), at(sheet, COMMENT, ruleset, block, value, generic));
  }

  private static List<Boolean> at(Sheet sheet, int offset, CssLiveTemplateContextType... types) {
    List<Boolean> result = new ArrayList<>();
    for (CssLiveTemplateContextType type : types) result.add(type.isInContext(sheet, offset));
    return result;
  }

  @Test
  void otherLanguagesAndOffsetsOutsideTheTextAreNoContext() {
    Language other = new Language("other") {};
    assertFalse(new CssLiveTemplateGenericContextType().isInContext(sheet(other), PROPERTY));
    assertFalse(new CssLiveTemplateGenericContextType().isInContext(sheet(CSSLanguage.INSTANCE), 100));
  }

  @Test
  void templatesAreShownWithTheCssHighlighter() {
    CssLiveTemplateContextType type = new CssLiveTemplateGenericContextType();
    assertEquals("CSS", type.getContextId());
    assertEquals("CSS", type.getPresentableName());
    assertInstanceOf(CssHighlighterLexer.class, type.createHighlighter().getHighlightingLexer());
    assertEquals(CssLiveTemplateGenericContextType.class, new CssDeclarationBlockTemplateContextType().getBaseContextType());
  }
}
