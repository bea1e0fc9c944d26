/*
 * Closes a CREATE TABLE statement during smart enter by appending ')' at its end. This happens
 * only when its text lacks a trailing ')' and it has no query expression, so a table defined by a
 * query is left untouched.
 */
package com.intellij.sql.smartenter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlCreateTableStatement;

import org.jetbrains.annotations.NotNull;

public class SqlCreateTableFixer extends SmartEnterProcessorWithFixers.Fixer<SmartEnterProcessorWithFixers> {
    public void apply(@NotNull Editor editor, @NotNull SmartEnterProcessorWithFixers processor, @NotNull PsiElement element) {
        // Any other kind of element is ignored by this fixer.
        if (!(element instanceof SqlCreateTableStatement)) return;
        if (!StringUtil.endsWithChar(element.getText(), ')') && ((SqlCreateTableStatement)element).getQueryExpression() == null) {
            int offset = element.getTextRange().getEndOffset();
            editor.getDocument().insertString(offset, ")");
        }
    }
}
