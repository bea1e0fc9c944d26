package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssFunctionImplTest {
  private static final class TermList extends CompositePsiElement implements CssTermList {
    TermList(TreeElement... children) {
      super(new IElementType("CSS_TERM_LIST", CSSLanguage.INSTANCE));
      rawAddChildren(children);
    }
  }

  /** A value whose functions the scheme of this test knows: rgb() gives a color. */
  private static final class Value extends CompositePsiElement {
    Value(TreeElement child) {
      super(new IElementType("CSS_VALUE", CSSLanguage.INSTANCE));
      rawAddChildren(child);
    }
  }

  static {
    CssElementDescriptorProvider.EP_NAME.registerExtension(new CssElementDescriptorProvider() {
      @Override
      public boolean isMyContext(@Nullable PsiElement context) {
        return PsiTreeUtil.getParentOfType(context, Value.class, false) != null;
      }

      @Override
      public CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context) {
        return null;
      }

      @Override
      public String @NotNull [] getSimpleSelectors(@NotNull PsiElement context) {
        return new String[0];
      }

      @Override
      public @NotNull Collection<? extends CssFunctionDescriptor> findFunctionDescriptors(@NotNull String name, @Nullable PsiElement context) {
        return "rgb".equals(name) ? List.of(() -> CssTermTypes.COLOR) : List.of();
      }
    });
  }

  private static CssTermImpl length(String number, String unit) {
    CompositePsiElement numberTerm = new CompositePsiElement(CSS_NUMBER_TERM);
    numberTerm.rawAddChildren(new LeafPsiElement(CSS_NUMBER, number), new LeafPsiElement(CSS_IDENT, unit));
    CssTermImpl term = new CssTermImpl();
    term.rawAddChildren(numberTerm);
    return term;
  }

  private static CssTermImpl ident(String text) {
    CssTermImpl term = new CssTermImpl();
    term.rawAddChildren(new CssTokenImpl(CSS_IDENT, text));
    return term;
  }

  private static TreeElement token(IElementType type, String text) {
    return new CssTokenImpl(type, text);
  }

  /** name ( arguments ) with the closing parenthesis when asked for. */
  private static CssFunctionImpl call(String name, boolean closed, TreeElement... arguments) {
    CssFunctionImpl function = new CssFunctionImpl();
    function.rawAddChildren(token(CSS_FUNCTION_TOKEN, name), token(CSS_LPAREN, "("));
    if (arguments.length > 0) function.rawAddChildren(new TermList(arguments));
    if (closed) function.rawAddChildren(token(CSS_RPAREN, ")"));
    return function;
  }

  @Test
  void mathFunctionsTakeTheTypeOfTheirFirstTermAndEnvIsAsNeeded() {
    assertEquals(CssTermTypes.LENGTH, call("calc", true, length("5", "px"), token(CSS_WHITE_SPACE, " "), ident("+"),
                                            token(CSS_WHITE_SPACE, " "), length("1", "em")).getType());
    assertEquals(CssTermTypes.LENGTH, call("-webkit-calc", true, length("5", "px")).getType());
    assertEquals(CssTermTypes.ANGLE, call("MIN", true, length("5", "deg")).getType());
    assertEquals(CssTermType.AS_NEEDED, call("env", true, ident("safe-area-inset-top")).getType());
  }

  @Test
  void attrIsTypedByItsFallbackOrItsTypeKeyword() {
    assertEquals(CssTermTypes.TIME,
                 call("attr", true, ident("data-w"), token(CSS_COMMA, ","), token(CSS_WHITE_SPACE, " "), length("10", "ms")).getType());
    assertEquals(CssTermTypes.COLOR, call("attr", true, ident("data-c"), token(CSS_WHITE_SPACE, " "), ident("color")).getType());
    assertEquals(CssTermTypes.LENGTH, call("attr", true, ident("data-w"), token(CSS_WHITE_SPACE, " "), ident("px")).getType());
    assertEquals(CssTermTypes.STRING, call("attr", true, ident("title")).getType());
  }

  @Test
  void otherFunctionsAreTypedByTheirDescriptors() {
    CssFunctionImpl rgb = call("rgb", true, length("1", ""));
    assertEquals(CssTermType.UNKNOWN, rgb.getType());
    new Value(rgb);
    assertEquals(CssTermTypes.COLOR, rgb.getType());
    assertEquals(1, rgb.getDescriptors().size());
    assertEquals(CssTermType.UNKNOWN, call("blur", true, length("1", "px")).getType());
  }

  @Test
  void nameParenthesesAndValueRanges() {
    CssFunctionImpl calc = call("calc", true, length("1", "px"));
    assertEquals("calc", calc.getName());
    assertEquals("1px", calc.getValue().getText());
    assertEquals(new TextRange(5, 8), calc.getTrimmedValueTextRange());
    assertEquals(new TextRange(5, 9), calc.getValueTextRange());
    assertEquals(")", calc.getRParenthesis().getText());

    CssFunctionImpl empty = call("f", true);
    assertNull(empty.getValue());
    assertEquals(new TextRange(1, 3), empty.getTrimmedValueTextRange());
    assertEquals(new TextRange(2, 3), empty.getValueTextRange());

    CssFunctionImpl open = call("calc", false, length("1", "px"));
    assertNull(open.getRParenthesis());
    assertEquals(new TextRange(5, 8), open.getValueTextRange());

    List<CssFunction> visited = new ArrayList<>();
    calc.accept(new CssElementVisitor() {
      @Override
      public void visitCssFunction(CssFunction function) {
        visited.add(function);
      }
    });
    assertEquals(List.of(calc), visited);
  }
}
