/*
 * Runs SQL annotation checks in two modes: as a normal inspection that registers problem
 * descriptors, or as a query validator that only gathers message strings for a file. Both entry
 * points build a visitor through the one abstract factory and pass a flag choosing the mode. In
 * validation mode the visitor walks the whole file and its collected messages are returned.
 */
package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.database.console.DbQueryValidator;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SqlQueryValidatorInspectionBase extends SqlInspectionBase implements DbQueryValidator {

  /**
   * Base visitor for validator inspections; its reportIssue method is where a finding is either
   * stored as text or turned into a descriptor, depending on the mode fixed at construction.
   */
  static class Visitor extends SqlAnnotationVisitor {
    private final boolean myOnTheFly;
    private final boolean myIsQueryValidationPass;
    /**
     * Filled only in validation mode; stays empty during an ordinary inspection run.
     */
    private final List<String> myErrors = new ArrayList<>();

    Visitor(@NotNull InspectionManager manager, SqlLanguageDialect dialect, Collection<ProblemDescriptor> results,
            boolean onTheFly, boolean isQueryValidationPass) {
      super(manager, dialect, results);
      myOnTheFly = onTheFly;
      myIsQueryValidationPass = isQueryValidationPass;
    }

    @Override
    protected void addDescriptor(ProblemDescriptor problemDescriptor) {
      // Blocks direct descriptor registration so every finding goes through reportIssue and obeys
      // the validation flag; subclasses calling addDescriptor get this exception.
      throw new UnsupportedOperationException("Use reportIssue instead");
    }

    // During a validation pass only the messages are collected; otherwise a problem descriptor is registered.
    protected void reportIssue(PsiElement element, @InspectionMessage String error) {
      if (myIsQueryValidationPass) {
        myErrors.add(error);
      }
      else {
        // Calls the superclass method directly to bypass the throwing override above.
        super.addDescriptor(
          myManager.createProblemDescriptor(element, error, true, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, myOnTheFly));
      }
    }

    private List<String> getErrors() {
      // Returns the live list, not a copy, so the caller sees every message added during the walk.
      return myErrors;
    }
  }

  @Override
  protected final @Nullable SqlAnnotationVisitor createAnnotationVisitor(@NotNull SqlLanguageDialectEx dialect,
                                                                         @NotNull InspectionManager manager,
                                                                         @NotNull List<ProblemDescriptor> result,
                                                                         boolean onTheFly) {
    // The inspection path always passes false, so findings become descriptors in the given result
    // list.
    return createVisitor(dialect, manager, result, onTheFly, false);
  }

  /**
   * Both modes share this factory; returning null means the dialect is not handled, and both
   * callers then report nothing.
   */
  protected abstract @Nullable Visitor createVisitor(@NotNull SqlLanguageDialectEx dialect,
                                                     @NotNull InspectionManager manager,
                                                     @NotNull List<ProblemDescriptor> result,
                                                     boolean onTheFly,
                                                     boolean isQueryValidationPass);

  @Override
  public Collection<String> getValidationErrors(SqlFile file) {
    List<ProblemDescriptor> messages = new ArrayList<>();
    // The file's language is cast to the extended dialect type, so a dialect not of that type
    // throws here; the descriptor list is only a placeholder because validation mode never writes
    // to it.
    Visitor visitor = createVisitor((SqlLanguageDialectEx)file.getSqlLanguage(), InspectionManager.getInstance(file.getProject()),
                                    messages, false, true);

    if (visitor == null) {
      // No visitor means no checks for this dialect, so an empty result is returned rather than
      // null.
      return ContainerUtil.emptyList();
    }
    // The recursive wrapper makes the visitor reach nested elements, filling its error list as a
    // side effect.
    file.accept(createRecursiveVisitor(visitor));

    return visitor.getErrors();
  }
}
