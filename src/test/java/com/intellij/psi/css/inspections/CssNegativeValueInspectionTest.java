package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.impl.CssTermImpl;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssNegativeValueInspectionTest {
  private static final class Declaration extends CompositePsiElement implements CssDeclaration {
    Declaration(String property, TreeElement... value) {
      super(new IElementType("CSS_DECLARATION", null));
      TermList terms = new TermList();
      terms.rawAddChildren(value);
      rawAddChildren(new CssTokenImpl(CSS_IDENT, property), new CssTokenImpl(CSS_COLON, ":"), terms);
    }

    @Override
    public boolean isImportant() {
      return false;
    }

    @Override
    public String getPropertyName() {
      return getFirstChild().getText();
    }

    @Override
    public String getName() {
      return getPropertyName();
    }
  }

  private static final class TermList extends CompositePsiElement implements CssTermList {
    TermList() {
      super(new IElementType("CSS_TERM_LIST", null));
    }
  }

  private static final class Function extends CompositePsiElement implements CssFunction {
    Function(TreeElement... arguments) {
      super(CSS_FUNCTION);
      rawAddChildren(arguments);
    }

    @Override
    public CssTermType getType() {
      return CssTermTypes.LENGTH;
    }

    @Override
    public String getName() {
      return "calc";
    }
  }

  /** Plain CSS in the declarations of this test; "inset" is an alias of "top". */
  private static final CssElementDescriptorProvider PROVIDER = new CssElementDescriptorProvider() {
    @Override
    public boolean isMyContext(@Nullable PsiElement context) {
      return PsiTreeUtil.getParentOfType(context, Declaration.class, false) != null;
    }

    @Override
    public CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context) {
      return name -> "inset".equals(name) ? "top" : name;
    }

    @Override
    public String @NotNull [] getSimpleSelectors(@NotNull PsiElement context) {
      return new String[0];
    }
  };

  static {
    CssElementDescriptorProvider.EP_NAME.registerExtension(PROVIDER);
  }

  private static CssTermImpl length(boolean negative, String number, String unit) {
    CompositePsiElement numberTerm = new CompositePsiElement(CSS_NUMBER_TERM);
    numberTerm.rawAddChildren(new LeafPsiElement(CSS_NUMBER, number), new LeafPsiElement(CSS_IDENT, unit));
    CssTermImpl term = new CssTermImpl();
    if (negative) term.rawAddChildren(new CssTokenImpl(CSS_MINUS, "-"));
    term.rawAddChildren(numberTerm);
    return term;
  }

  private static TreeElement space() {
    return new CssTokenImpl(CSS_WHITE_SPACE, " ");
  }

  private static List<ProblemDescriptor> inspect(PsiElement root) {
    ProblemsHolder holder = new ProblemsHolder();
    PsiElementVisitor visitor = new CssNegativeValueInspection().buildVisitor(holder, true);
    List<PsiElement> all = new ArrayList<>();
    all.add(root);
    for (int i = 0; i < all.size(); i++) all.addAll(List.of(all.get(i).getChildren()));
    for (PsiElement element : all) element.accept(visitor);
    return holder.getResults();
  }

  @Test
  void negativeWidthIsReportedAndTheFixRemovesTheMinus() {
    Declaration width = new Declaration("width", length(true, "5", "px"));
    List<ProblemDescriptor> problems = inspect(width);
    assertEquals(1, problems.size());
    assertEquals("Invalid negative value of property 'width'", problems.get(0).getDescriptionTemplate());
    LocalQuickFix fix = (LocalQuickFix)problems.get(0).getFixes()[0];
    assertEquals("Remove '-'", fix.getName());
    fix.applyFix(new Project() {}, problems.get(0));
    assertEquals("width:5px", width.getText());
    assertTrue(inspect(width).isEmpty());
  }

  @Test
  void propertiesThatTakeNegativeValuesAreLeftAlone() {
    assertTrue(inspect(new Declaration("margin-left", length(true, "5", "px"))).isEmpty());
    assertTrue(inspect(new Declaration("z-index", length(true, "1", ""))).isEmpty());
    assertTrue(inspect(new Declaration("inset", length(true, "1", "px"))).isEmpty());
    assertTrue(inspect(new Declaration("-webkit-width", length(true, "1", "px"))).isEmpty());
    assertTrue(inspect(new Declaration("--gap", length(true, "1", "px"))).isEmpty());
    assertTrue(inspect(new Declaration("width", new Function(length(true, "1", "px")))).isEmpty());
  }

  @Test
  void onlyTheBlurOfABoxShadowMustNotBeNegative() {
    assertTrue(inspect(new Declaration("box-shadow", length(true, "2", "px"), space(), length(true, "3", "px"))).isEmpty());
    List<ProblemDescriptor> blur = inspect(new Declaration("box-shadow", length(false, "2", "px"), space(), length(false, "3", "px"),
                                                           space(), length(true, "4", "px")));
    assertEquals(1, blur.size());
    assertEquals("Invalid negative value of property 'box-shadow'", blur.get(0).getDescriptionTemplate());
  }
}
