/*
 * Wires up SQL smart enter: the constructor registers the CREATE TABLE, call and semicolon fixers
 * and the plain enter processor. Element collection adds the statement enclosing the caret element
 * and then every SQL expression inside it, so the fixers get a chance at each of them.
 * Reformatting is widened to the enclosing statement, and caret restoration searches by the
 * original element's class and the file's SQL dialect.
 */
package com.intellij.sql.smartenter;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqlSmartEnterProcessor extends SmartEnterProcessorWithFixers {
    public SqlSmartEnterProcessor() {
        addFixers(new Fixer[]{
                new SqlCreateTableFixer(),
                new SqlCallExpressionFixer(),
                new SqlSemicolonFixer()});
        addEnterProcessors(new FixEnterProcessor[]{new SqlPlainEnterProcessor()});
    }

    /**
     * Statements are not stepped into; their inner expressions are gathered by
     * collectAdditionalElements instead.
     */
    public boolean doNotStepInto(PsiElement element) {
        return element instanceof SqlStatement;
    }

    protected void collectAdditionalElements(@NotNull PsiElement element, @NotNull List<PsiElement> result) {
        final SqlStatement statement = PsiTreeUtil.getParentOfType(element, SqlStatement.class);
        // Outside any statement nothing extra is collected.
        if (statement == null) return;

        result.add(statement);
        statement.accept(new PsiRecursiveElementVisitor() {
            public void visitElement(@NotNull PsiElement o) {
                // super.visitElement continues into children, so expressions nested at any depth,
                // such as arguments of a call inside a condition, are collected too, each in tree
                // order after the statement.
                if (o instanceof SqlExpression) ContainerUtil.addIfNotNull(result, o);
                super.visitElement(o);
            }
        });
    }

    protected void reformat(final PsiElement atCaret) throws IncorrectOperationException {
        // An element invalidated by the fixers' edits is not reformatted.
        if (!atCaret.isValid()) return;
        final SqlStatement statement = PsiTreeUtil.getParentOfType(atCaret, SqlStatement.class);
        // Reformats the whole enclosing statement, falling back to the element itself when it is
        // outside any statement.
        super.reformat(statement == null ? atCaret : statement);
    }

    protected PsiElement restoreElementAtCaret(PsiFile file, PsiElement origElement, RangeMarker marker) {
        // Looks for an element of the original element's class within the marker's current range,
        // using the file's SQL dialect.
        return CodeInsightUtilCore.findElementInRange(file,
                marker.getStartOffset(),
                marker.getEndOffset(),
                origElement.getClass(),
                SqlImplUtil.getSqlDialectSafe(file)
        );
    }
}
