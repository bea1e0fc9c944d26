package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlVisitor;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * The visitor an SQL inspection walks a file with; it adds what it finds to the inspection's results.
 */
public class SqlAnnotationVisitor extends SqlVisitor {
  protected final InspectionManager myManager;
  protected final SqlLanguageDialect myDialect;
  private final Collection<ProblemDescriptor> myResults;

  public SqlAnnotationVisitor(@NotNull InspectionManager manager, SqlLanguageDialect dialect, @NotNull Collection<ProblemDescriptor> results) {
    myManager = manager;
    // The dialect may be null.
    myDialect = dialect;
    myResults = results;
  }

  protected void addDescriptor(ProblemDescriptor problemDescriptor) {
    // The collection is the inspection's result list, so whatever is added here is what checkFile
    // returns.
    myResults.add(problemDescriptor);
  }

  /** Whether the element is left unchecked: code that is not physical, such as text made up by the IDE. */
  protected boolean shouldNotCheckElement(@NotNull PsiElement element) {
    // The base visitor never calls this; each subclass has to check it itself.
    return !element.isPhysical();
  }
}
