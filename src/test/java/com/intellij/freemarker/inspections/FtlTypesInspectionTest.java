package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlTypesInspectionTest {
  private static final IElementType DIRECTIVE = new IElementType("DIRECTIVE", FtlLanguage.INSTANCE);

  private static CompositeElement bool() {
    return node(FtlCompositeElementTypes.BOOLEAN_LITERAL, leaf(FtlElementTypes.TEMPLATE_TEXT, "true"));
  }

  private static List<String> problems(CompositeElement... elements) {
    ProblemsHolder holder = new ProblemsHolder();
    inFile(elements);
    PsiElementVisitor visitor = new FtlTypesInspection().buildVisitor(holder, false);
    for (CompositeElement element : elements) visitor.visitElement(element.getPsi());
    return holder.getResults().stream().map(ProblemDescriptor::getDescriptionTemplate).toList();
  }

  @Test
  void reportsValuesOfTheWrongType() {
    assertEquals(List.of("Expression should have a scalar type, not boolean"),
                 problems(node(FtlCompositeElementTypes.INTERPOLATION, leaf(FtlElementTypes.TEMPLATE_TEXT, "${"), bool())));
    assertEquals(List.of("Expression should have a boolean type, not int"),
                 problems(node(DIRECTIVE, FtlIfDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, "if"), number("1"))));
    assertEquals(List.of("Expression should have a numeric type, not boolean"),
                 problems(node(FtlCompositeElementTypes.UNARY_EXPRESSION, leaf(FtlElementTypes.MINUS, "-"), bool())));
    assertEquals(List.of("Expression should have a sequence or collection type, not int"),
                 problems(node(DIRECTIVE, FtlListDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, "list"), number("1"), leaf(FtlElementTypes.IDENTIFIER, "x"))));
    assertEquals(List.of(), problems(node(FtlCompositeElementTypes.INTERPOLATION, leaf(FtlElementTypes.TEMPLATE_TEXT, "${"), number("1")),
                                     node(FtlCompositeElementTypes.BINARY_EXPRESSION, number("1"), leaf(FtlElementTypes.ASTERISK, "*"), number("2"))));
  }
}
