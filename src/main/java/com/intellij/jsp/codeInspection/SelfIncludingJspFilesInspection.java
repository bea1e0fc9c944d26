/*
 * Reports include directives in JSP and JSPX pages that resolve back to the page that contains
 * them. The check walks every XML tag recursively, resolves each include directive tag to its
 * target JSP file and compares that with the inspected file. A match becomes an error-level
 * problem on the directive tag. Other file types return null, and checked files return a possibly
 * empty array.
 */
package com.intellij.jsp.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.jsp.base.JavaeeJspBaseBundle;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelfIncludingJspFilesInspection extends AbstractBaseJavaLocalInspectionTool {
  @NotNull
  @Override
  public @NonNls String getShortName() {
    return "SelfIncludingJspFiles";
  }

  @NotNull
  @Override
  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.ERROR;
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  public @NotNull String getGroupDisplayName() {
    return JavaeeJspBaseBundle.message("jsp.inspections.group.name");
  }

  @Override
  public ProblemDescriptor @Nullable [] checkFile(@NotNull final PsiFile file,
                                                  @NotNull final InspectionManager manager,
                                                  final boolean isOnTheFly) {
    Language language = file.getViewProvider().getBaseLanguage();
    // Only JSP and JSPX base languages are handled; null signals that the file was skipped.
    if (language != NewJspLanguage.getInstance() && language!=JspxLanguageImpl.INSTANCE) {
      return null;
    }

    // SmartList suits the usual case of zero or one problem per file.
    final List<ProblemDescriptor> problems = new SmartList<>();

    file.accept(
      new XmlRecursiveElementVisitor() {
        @Override
        public void visitXmlTag(final XmlTag xmlTag) {
          final JspDirectiveKind directiveKind = BaseJspUtil.getDirectiveKindByTag(xmlTag);
          // Directive kind is derived from the tag, so only include directives are resolved; page,
          // taglib and other tags go to the else branch.
          if (directiveKind == JspDirectiveKind.INCLUDE) {
            final JspFile jspFile= JspUtil.resolveIncludeDirective(xmlTag);
            // An include whose path cannot be resolved gives null and is not reported. Only an
            // include of this same file is flagged, so a cycle through a second file is not
            // detected.
            if (jspFile != null && jspFile.equals(file)) {
              problems.add(
                manager.createProblemDescriptor(
                  xmlTag,
                  JavaeeJspBundle.message("inspection.problem.jsp.file.must.not.include.itself"),
                  isOnTheFly,
                  null,
                  ProblemHighlightType.GENERIC_ERROR_OR_WARNING
                )
              );
            }
          } else {
            // The walk descends only into non-include tags; children of an include directive tag
            // are not visited.
            super.visitXmlTag(xmlTag);
          }
        }
    }
    );
    return problems.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }
}
