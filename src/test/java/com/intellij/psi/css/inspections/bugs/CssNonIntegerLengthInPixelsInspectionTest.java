package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.impl.CssTermImpl;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssNonIntegerLengthInPixelsInspectionTest {
  private static final class Function extends CompositePsiElement implements CssFunction {
    Function(CssTermImpl term) {
      super(CSS_FUNCTION);
      rawAddChildren(term);
    }

    @Override
    public CssTermType getType() {
      return CssTermTypes.LENGTH;
    }

    @Override
    public String getName() {
      return "linear-gradient";
    }
  }

  private static CssTermImpl length(String number, String unit) {
    CompositePsiElement numberTerm = new CompositePsiElement(CSS_NUMBER_TERM);
    numberTerm.rawAddChildren(new LeafPsiElement(CSS_NUMBER, number), new LeafPsiElement(CSS_IDENT, unit));
    CssTermImpl term = new CssTermImpl();
    term.rawAddChildren(numberTerm);
    return term;
  }

  private static List<ProblemDescriptor> inspect(CssTermImpl term) {
    ProblemsHolder holder = new ProblemsHolder();
    term.accept(new CssNonIntegerLengthInPixelsInspection().buildVisitor(holder, true));
    return holder.getResults();
  }

  @Test
  void fractionalPixelsAreReportedAndRounded() {
    CssTermImpl term = length("1.5", "px");
    List<ProblemDescriptor> problems = inspect(term);
    assertEquals(1, problems.size());
    assertEquals("1.5", problems.get(0).getPsiElement().getText());

    ((LocalQuickFix)problems.get(0).getFixes()[0]).applyFix(new Project() {}, problems.get(0));
    assertEquals("2px", term.getText());
    assertTrue(inspect(term).isEmpty());
  }

  @Test
  void otherUnitsAndGradientStopsAreLeftAlone() {
    assertTrue(inspect(length("1.5", "em")).isEmpty());
    CssTermImpl stop = length("0.5", "px");
    new Function(stop);
    assertTrue(inspect(stop).isEmpty());
  }
}
