/*
 * Flags Java references in JSP and JSPX pages that resolve to classes declared in a Java file
 * without a package statement. The check runs once per file, on the Java view of the page, and
 * walks every Java reference element recursively. Each reference is resolved, and those naming
 * array classes or classes defined inside JSPX-backed files are skipped. The others are reported
 * as errors when their declaring file has no package statement. Problems gather in a local list
 * and are returned as an array, which is empty when nothing matched.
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
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.psi.JavaRecursiveElementVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPackageStatement;
import com.intellij.psi.util.PsiUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReferencesToClassesFromDefaultPackageInJSPFileInspection extends AbstractBaseJavaLocalInspectionTool {
  @Override
  public @NotNull String getGroupDisplayName() {
    return JavaeeJspBaseBundle.message("jsp.inspections.group.name");
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  public @NotNull HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.ERROR;
  }

  @Override
  public @NotNull @NonNls String getShortName() {
    // This ID is what suppression comments and profiles use. It differs from the class name
    // ("Packages" versus "Package").
    return "ReferencesToClassesFromDefaultPackagesInJSPFile";
  }

  @Override
  public ProblemDescriptor @Nullable [] checkFile(@NotNull final PsiFile file, @NotNull final InspectionManager manager, boolean isOnTheFly) {
    Language language = file.getViewProvider().getBaseLanguage();
    // A null return, rather than an empty array, means the file was not checked at all, as happens
    // for plain Java or HTML files.
    if (language != NewJspLanguage.getInstance() && language!=JspxLanguageImpl.INSTANCE) {
      return null;
    }

    final List<ProblemDescriptor> problems = new ArrayList<>();

    // The page has several PSI views; continuing only when the Java view is this very file keeps
    // the check from running from any other view.
    PsiFile javaFile = file.getViewProvider().getPsi(JavaLanguage.INSTANCE);
    if (javaFile!=file) return null;

    file.accept(
      new JavaRecursiveElementVisitor() {
        // Each reference is resolved once; unresolved references yield null and are skipped by the
        // instanceof test.
        @Override public void visitReferenceElement(final PsiJavaCodeReferenceElement reference) {
          final PsiElement resolved = reference.resolve();
          if (resolved instanceof PsiClass) {
            // Array pseudo-classes do not come from a user source file, so they are never
            // reported.
            if (PsiUtil.isArrayClass(resolved)) return;
            PsiFile containingFile = resolved.getContainingFile();
            // Classes from JSPX view providers are left out even though their PSI is Java. Only
            // ordinary Java files are judged by their package statement.
            if (containingFile instanceof PsiJavaFile && !(containingFile.getViewProvider() instanceof JspxFileViewProvider)) {
              final PsiPackageStatement statement = ((PsiJavaFile)containingFile).getPackageStatement();
              if (statement == null) {
                final ProblemDescriptor problemDescriptor = manager.createProblemDescriptor(
                  reference,
                  JavaeeJspBundle.message("inspection.problem.classes.from.the.default.package.must.not.be.referenced.from.jsp.file.text"),
                  isOnTheFly,
                  null,
                  ProblemHighlightType.GENERIC_ERROR_OR_WARNING
                );
                problems.add(problemDescriptor);
              }
            }
          }
          // Recursion continues into the reference's children, so nested references such as type
          // arguments in List<Foo> are checked too.
          super.visitReferenceElement(reference);
        }
      }
    );

    return problems.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }
}
