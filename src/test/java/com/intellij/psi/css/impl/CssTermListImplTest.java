package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorBase;
import com.intellij.psi.css.impl.descriptor.value.CssInlineValue;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssTermListImplTest {
  /** A leaf grammar node: one keyword. */
  private static final class Keyword extends CssValueDescriptorBase {
    final String word;

    Keyword(String word, int minOccur, int maxOccur) {
      super(minOccur, maxOccur, false, null);
      this.word = word;
    }

    @Override
    public Keyword withParent(@Nullable CssValueDescriptor parent) {
      return this;
    }
  }

  private static final CssValueDescriptor COMMA = new Keyword(",", 1, 1);

  static {
    CssElementDescriptorProvider.EP_NAME.registerExtension(new CssElementDescriptorProvider() {
      @Override
      public boolean isMyContext(@Nullable PsiElement context) {
        return context != null && context.getContainingFile() != null && context.getContainingFile().getText().startsWith("/*list*/");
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
      public @NotNull Collection<? extends CssValueDescriptor> getNamedValueDescriptors(@NotNull String name, @Nullable CssValueDescriptor parent) {
        return switch (name) {
          case "comma-separator" -> List.of(COMMA);
          case "color" -> List.of(new Keyword("red", 1, 1), new Keyword("blue", 1, 1));
          default -> List.of();
        };
      }

      @Override
      public @NotNull CssValueValidator getValueValidator() {
        return (element, descriptor) -> descriptor instanceof Keyword && ((Keyword)descriptor).word.equals(element.getText());
      }
    });
  }

  /** The parsed value of the words, parted by a space; "," stands alone without spaces around it. */
  private static CssTermListImpl value(String... words) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < words.length; i++) {
      if (i > 0 && !",".equals(words[i]) && !",".equals(words[i - 1])) text.append(' ');
      text.append(words[i]);
    }
    return PsiTreeUtil.findChildOfType(parse("/*list*/p{x:" + text + "}"), CssTermListImpl.class);
  }

  private static CssGroupValue group(CssGroupValue.Type type, CssValueDescriptor... children) {
    return new CssGroupValue(type, List.of(children), null, true, 1, 1, false, null);
  }

  @Test
  void anyOrderGroupTakesItsChildrenOnceEach() {
    CssGroupValue border = group(CssGroupValue.Type.ANY, new Keyword("solid", 1, 1), new CssInlineValue("color", 1, 1, false, null));

    CssTermListImpl value = value("red", "solid");
    CssValueMatchData data = value.matchWithValueDescriptor(border);
    assertTrue(data.isMatched());
    assertEquals("solid", data.getLastMatchedElement().getText());

    // Each child is taken once: the second "solid" is left over.
    CssTermListImpl solids = value("solid", "solid");
    CssValueMatchData twice = solids.matchWithValueDescriptor(border);
    assertEquals(5, twice.getLastMatchedElement().getTextRange().getEndOffset() - solids.getTextRange().getStartOffset());
  }

  @Test
  void sequenceFailsOnAMissingRequiredChildAndSkipsOptionalOnes() {
    CssGroupValue sequence = group(CssGroupValue.Type.ALL, new Keyword("solid", 1, 1), new Keyword("thin", 0, 1),
                                   new Keyword("red", 1, 1));

    assertTrue(value("solid", "red").matchWithValueDescriptor(sequence).isMatched());
    assertTrue(value("solid", "thin", "red").matchWithValueDescriptor(sequence).isMatched());
    assertFalse(value("solid", "blue").matchWithValueDescriptor(sequence).isMatched());
  }

  @Test
  void commaSeparatedRepeatsNeedTheirSeparatorAndTheMinimum() {
    CssValueDescriptor colors = new CssInlineValue("color", 2, -1, true, null);

    CssValueMatchData three = value("red", ",", "blue", ",", "red").matchWithValueDescriptor(colors);
    assertTrue(three.isMatched());
    assertEquals(5, three.getChildren().size());
    assertFalse(value("red").matchWithValueDescriptor(colors).isMatched());
  }
}
