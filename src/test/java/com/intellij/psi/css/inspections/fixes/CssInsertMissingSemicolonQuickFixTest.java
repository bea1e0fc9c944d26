package com.intellij.psi.css.inspections.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.impl.CssElementImpl;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CssInsertMissingSemicolonQuickFixTest {
  private static final class Declaration extends CssElementImpl implements CssDeclaration {
    Declaration(String name, String value) {
      super(CssElementTypes.CSS_TERM_LIST);
      CssElementImpl values = new CssElementImpl(CssElementTypes.CSS_TERM_LIST);
      values.rawAddChildren(new LeafPsiElement(CssElementTypes.CSS_IDENT, value));
      rawAddChildren(new LeafPsiElement(CssElementTypes.CSS_PROPERTY_NAME, name), new LeafPsiElement(CssElementTypes.CSS_COLON, ":"), values);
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

  private static void fix(Declaration declaration) {
    new CssInsertMissingSemicolonQuickFix().applyFix(new Project() {}, new ProblemDescriptorBase(
      declaration.getLastChild(), "", LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING));
  }

  @Test
  void semicolonIsAddedAfterTheDeclarationOnlyWhenMissing() {
    Declaration color = new Declaration("color", "red");
    Declaration top = new Declaration("top", "0");
    CssElementImpl block = new CssElementImpl(CssElementTypes.CSS_LBRACE);
    block.rawAddChildren(new CssTokenImpl(CssElementTypes.CSS_LBRACE, "{"), color, new CssTokenImpl(CssElementTypes.CSS_WHITE_SPACE, " "),
                         top, new CssTokenImpl(CssElementTypes.CSS_SEMICOLON, ";"), new CssTokenImpl(CssElementTypes.CSS_RBRACE, "}"));
    fix(color);
    assertEquals("{color:red; top:0;}", block.getText());
    fix(top);
    assertEquals("{color:red; top:0;}", block.getText());
    assertEquals("Insert missing semicolon", new CssInsertMissingSemicolonQuickFix().getFamilyName());
  }
}
