package com.intellij.psi.css.inspections.invalid;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssMediaFeature;
import com.intellij.psi.css.parameterinfo.CssParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorBase;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssInvalidPropertyValueInspectionTest {
  /** A leaf grammar node: one keyword. */
  private static final class Keyword extends CssValueDescriptorBase {
    final String word;

    Keyword(String word) {
      super(1, 1, false, null);
      this.word = word;
    }

    @Override
    public Keyword withParent(@Nullable CssValueDescriptor parent) {
      return this;
    }

    @Override
    public String toString() {
      return word;
    }
  }

  /** The declaration in a stylesheet this test's provider describes. */
  private static CssDeclaration declaration(String property, String... words) {
    return PsiTreeUtil.findChildOfType(parse("/*invalid*/p{" + property + ":" + String.join(" ", words) + "}"), CssDeclaration.class);
  }

  /** "border-style: solid | dashed". */
  private static final CssValueDescriptor BORDER_STYLE =
    new CssGroupValue(CssGroupValue.Type.OR, List.of(new Keyword("solid"), new Keyword("dashed")), null, true, 1, 1, false, null);

  static {
    CssElementDescriptorProvider.EP_NAME.registerExtension(new CssElementDescriptorProvider() {
      @Override
      public boolean isMyContext(@Nullable PsiElement context) {
        return context != null && context.getContainingFile() != null && context.getContainingFile().getText().startsWith("/*invalid*/");
      }

      @Override
      public CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context) {
        if (!"border-style".equals(propertyName)) return null;
        return new CssPropertyDescriptor() {
          @Override
          public @NotNull String toCanonicalName(@NotNull String name) {
            return name;
          }

          @Override
          public @NotNull CssValueDescriptor getValueDescriptor() {
            return BORDER_STYLE;
          }

          @Override
          public @NotNull String getPresentableName() {
            return "border-style";
          }
        };
      }

      @Override
      public String @NotNull [] getSimpleSelectors(@NotNull PsiElement context) {
        return new String[0];
      }

      @Override
      public @NotNull CssValueValidator getValueValidator() {
        return (element, descriptor) -> descriptor instanceof Keyword && ((Keyword)descriptor).word.equals(element.getText());
      }
    });
  }

  private static List<ProblemDescriptor> inspect(CssDeclaration declaration) {
    ProblemsHolder holder = new ProblemsHolder();
    PsiElementVisitor visitor = new CssInvalidPropertyValueInspection().buildVisitor(holder, true);
    ((CssElementVisitor)visitor).visitCssDeclaration(declaration);
    return holder.getResults();
  }

  @Test
  void aValueOutsideTheGrammarIsReportedWithTheExpectedValues() {
    assertTrue(inspect(declaration("border-style", "solid")).isEmpty());
    assertTrue(inspect(declaration("color", "wavy")).isEmpty());

    List<ProblemDescriptor> wavy = inspect(declaration("border-style", "wavy"));
    assertEquals(1, wavy.size());
    assertTrue(wavy.get(0).getDescriptionTemplate().contains("solid | dashed"), wavy.get(0).getDescriptionTemplate());
  }

  @Test
  void aValueWithAnExtraTermIsReported() {
    assertEquals(1, inspect(declaration("border-style", "solid", "dashed")).size());
  }

  @Test
  void parameterInfoShowsTheGrammarAndMarksThePartThatFailed() {
    CssDeclaration declaration = declaration("border-style", "wavy");
    CssPropertyDescriptor descriptor = declaration.getDescriptors().iterator().next();
    int[] highlighting = new int[2];
    String text = CssParameterInfoHandler.updateUIText(descriptor, new ParameterInfoUIContext() {
      @Override
      public PsiElement getParameterOwner() {
        return declaration;
      }

      @Override
      public String setupUIComponentPresentation(String text, int start, int end, boolean disabled, boolean strikeout,
                                                 boolean disabledBeforeHighlight, java.awt.Color background) {
        highlighting[0] = start;
        highlighting[1] = end;
        return text;
      }
    });
    assertEquals("solid | dashed", text);
    assertTrue(List.of("solid", "dashed").contains(text.substring(highlighting[0], highlighting[1])));
  }

  @Test
  void anUnknownMediaFeatureIsReported() {
    ProblemsHolder holder = new ProblemsHolder();
    ((CssElementVisitor)new CssInvalidMediaFeatureInspection().buildVisitor(holder, true)).visitMediaFeature(PsiTreeUtil.findChildOfType(parse("@media (min-wdth: 1px) {}"), CssMediaFeature.class));
    assertEquals(1, holder.getResults().size());
    assertEquals("Unknown media feature", holder.getResults().get(0).getDescriptionTemplate());
  }

  @Test
  void aPropertyAllowedOnlyInAnAtRuleIsReportedOutsideIt() {
    CssDeclaration declaration = declaration("size", "a4");
    CssPropertyDescriptor pageOnly = new CssPropertyDescriptor() {
      @Override
      public @NotNull String toCanonicalName(@NotNull String name) {
        return name;
      }

      @Override
      public @NotNull com.intellij.psi.css.descriptor.CssContextType[] getAllowedContextTypes() {
        return new com.intellij.psi.css.descriptor.CssContextType[]{new com.intellij.psi.css.descriptor.CssContextType("page")};
      }

      @Override
      public @NotNull String getPresentableName() {
        return "size";
      }
    };
    ProblemsHolder holder = new ProblemsHolder();
    assertTrue(com.intellij.psi.css.inspections.CssInspectionsUtil
                 .filterDescriptorsByContextAndCheck(List.of(pageOnly), declaration.getFirstChild(), holder).isEmpty());
    assertEquals("property <code>size</code> is not allowed in page", holder.getResults().get(0).getDescriptionTemplate());
  }
}
