/*
 * Creates the formatting model for JSPX content, building a JspBlock root with a
 * JspFormattingPolicy and wrapping it in a PSI-based model that shifts indentation inside. The
 * same document model, built on the chosen file, is shared by the policy and the model.
 */
package com.intellij.jsp;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.jsp.formatter.xml.JspBlock;
import com.intellij.lang.ASTNode;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.codeStyle.PsiBasedFormatterModelWithShiftIndentInside;
import com.intellij.psi.jsp.JspFile;

import org.jetbrains.annotations.NotNull;

public class JspxFormattingModelBuilder implements FormattingModelBuilder {
  @Override
  @NotNull
  public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
    final PsiElement element = formattingContext.getPsiElement();

    final JspFile jspFile = JspPsiUtil.getJspFile(element);

    // The model uses the element itself when it is a file, otherwise the enclosing JSP file; the
    // root block prefers the JSP file and falls back to that same file.
    final PsiFile file = element instanceof PsiFile? (PsiFile)element: jspFile;

    final FormattingDocumentModelImpl model = FormattingDocumentModelImpl.createOn(file);

    return new PsiBasedFormatterModelWithShiftIndentInside(file,
                                                           createJspxRoot(
                                                             jspFile == null? file:jspFile,
                                                             formattingContext.getCodeStyleSettings(),
                                                             model
                                                           ),
                                                           model
    );
  }

  /**
   * Builds the root block over the element's AST node, using a JspFormattingPolicy that holds the
   * settings and the document model; the other constructor arguments are null.
   */
  private static Block createJspxRoot(final PsiElement element, final CodeStyleSettings settings, final FormattingDocumentModel model) {
    final ASTNode rootNode = SourceTreeToPsiMap.psiElementToTree(element);
    return new JspBlock(rootNode, null, null, new JspFormattingPolicy(settings, model), null, null);
  }
}
