package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.impl.SqlImplUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SQL inspections: a visitor made for the file's dialect walks its whole tree.
 */
public abstract class SqlInspectionBase extends LocalInspectionTool {
  protected abstract @Nullable SqlAnnotationVisitor createAnnotationVisitor(@NotNull SqlLanguageDialectEx dialect,
                                                                            @NotNull InspectionManager manager,
                                                                            @NotNull List<ProblemDescriptor> result,
                                                                            boolean onTheFly);

  /** The problems in the file; none for a file that is no SQL. */
  public ProblemDescriptor @Nullable [] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
    // Null, not an empty array, both for a non-SQL file and when the inspection makes no visitor.
    if (!(file instanceof SqlFile)) return null;
    List<ProblemDescriptor> result = new ArrayList<>();
    SqlAnnotationVisitor visitor = createAnnotationVisitor(SqlImplUtil.getSqlDialectSafe(file), manager, result, isOnTheFly);
    if (visitor == null) return null;
    file.accept(createRecursiveVisitor(visitor));
    // An empty result returns the shared empty array without allocating a new one.
    return result.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }

  /** A visitor that lets the SQL visitor visit every SQL element of the tree, parents before children. */
  public static @NotNull PsiElementVisitor createRecursiveVisitor(@NotNull SqlVisitor visitor) {
    return new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // The element is visited before super descends into its children. Non-SQL elements are
        // still descended into, so SQL elements under them are reached.
        if (element instanceof SqlElement) ((SqlElement)element).accept(visitor);
        super.visitElement(element);
      }
    };
  }
}
