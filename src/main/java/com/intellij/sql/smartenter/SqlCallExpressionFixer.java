/*
 * Appends a closing parenthesis to an unfinished call during smart enter. This happens when the
 * element is a CALL statement node or a function call expression whose text does not already end
 * in ')'.
 */
package com.intellij.sql.smartenter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlFunctionCallExpression;

import org.jetbrains.annotations.NotNull;

public class SqlCallExpressionFixer extends SmartEnterProcessorWithFixers.Fixer {
    public void apply(@NotNull Editor editor, @NotNull SmartEnterProcessorWithFixers processor, @NotNull PsiElement element) {
        if ((element.getNode().getElementType() == SqlCompositeElementTypes.SQL_CALL_STATEMENT || element instanceof SqlFunctionCallExpression) && !StringUtil.endsWithChar(element.getText(), ')')) {
            // The end offset is exclusive, so inserting there places ')' right after the element's
            // last character.
            int offset = element.getTextRange().getEndOffset();
            editor.getDocument().insertString(offset, ")");
        }
    }
}
