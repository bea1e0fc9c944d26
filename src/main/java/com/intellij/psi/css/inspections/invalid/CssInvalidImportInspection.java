/*
 * Reports an @import rule whose parent node is not an import list, offering two quick fixes. The
 * visitor only checks the element type of the import's parent. The move fix runs in a write
 * command on the containing file and works in one of two ways. If the stylesheet already has
 * imports, the rule is inserted after the last one. Otherwise a new import list is built from the
 * rule's text and placed before the ruleset list. In both cases the misplaced original is then
 * deleted. The remove fix deletes the rule under the same kind of write command.
 */
package com.intellij.psi.css.inspections.invalid;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.css.util.CssPsiUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.inspections.CssBaseInspection;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

public class CssInvalidImportInspection extends CssBaseInspection {


  /**
   * Shared, stateless fix that deletes the flagged import. It does nothing when the descriptor's
   * element is not a CssImport.
   */
  private static final LocalQuickFix REMOVE_MISPLACED_IMPORT = new LocalQuickFix() {

    @Override
    @IntentionFamilyName
    @NotNull
    public String getFamilyName() {
      return CssBundle.message("css.invalid.import.remove.fix.name");
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();

      if (element instanceof CssImport) {
        // PSI changes must run inside a write command. Passing the containing file ties the change
        // to that file for undo.
        WriteCommandAction.writeCommandAction(project, element.getContainingFile()).run(() -> element.delete());
      }
    }

  };

  private static final LocalQuickFix MOVE_IMPORT_TO_IMPORT_LIST_FIX = new LocalQuickFix() {

    @Override
    @IntentionFamilyName
    @NotNull
    public String getFamilyName() {
      return CssBundle.message("css.invalid.import.fix.name");
    }

    @Override
    public void applyFix(@NotNull final Project project,
                         @NotNull ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();

      if (!(element instanceof CssImport)) {
        return;
      }

      // The target import list is found through the enclosing stylesheet. With no stylesheet
      // ancestor, the fix does nothing.
      final CssStylesheet stylesheet = PsiTreeUtil.getParentOfType(element, CssStylesheet.class);
      if (stylesheet == null) {
        return;
      }

      WriteCommandAction.writeCommandAction(project, element.getContainingFile()).run(() -> {
        // The last import is looked up inside the write command, so it reflects the tree at the
        // moment the fix is applied.
        CssImport lastImport = ContainerUtil.getLastItem(stylesheet.getImports());
        if (lastImport != null) {
          PsiElement importList = lastImport.getParent();
          if (importList != null) {
            importList.addAfter(element, lastImport);
          }
        } else {
          CssElementFactory elementFactory = CssElementFactory.getInstance(project);

          // With no imports yet, a fresh list is built from the rule's own text, in the
          // stylesheet's language, and put ahead of the rulesets.
          CssImportList importList = elementFactory.createImportList(CssPsiUtil.getStylesheetLanguage(element), element.getText());

          stylesheet.addBefore(importList, stylesheet.getRulesetList());
        }

        // Deletion comes last because both branches read the original element, either to copy it
        // or to take its text.
        element.delete();
      });
    }
  };

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new CssElementVisitor() {
      @Override
      public void visitCssImport(CssImport cssImport) {
        if (!isSuitableElement(cssImport)) {
          return;
        }

        final PsiElement parent = cssImport.getParent();

        ASTNode node = parent.getNode();
        // A parent without an AST node is not reported. Any parent other than an import list, such
        // as a ruleset list, gets both fixes.
        if (node != null && node.getElementType() != CssElementTypes.CSS_IMPORT_LIST) {
          holder.registerProblem(cssImport,
                                 CssBundle.message("css.inspections.invalid.import"),
                                 MOVE_IMPORT_TO_IMPORT_LIST_FIX, REMOVE_MISPLACED_IMPORT);
        }
      }
    };
  }

}
