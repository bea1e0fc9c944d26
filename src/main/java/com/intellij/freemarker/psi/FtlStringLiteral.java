package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;

/**
 * A string literal, "text" or 'text'.
 */
public class FtlStringLiteral extends FtlLiteralExpression {
    public FtlStringLiteral(@NotNull ASTNode node) {
        super(node);
    }

    /** The text between the quotes. */
    /** The text between the quotes. */
    @NotNull
    public String getValueText() {
        // Removes the surrounding quotes from the raw text.
        return StringUtil.unquoteString(getText());
    }

    @Override
    public Object getConstantValue() {
        // The same text as getValueText, so the constant is always a String.
        return StringUtil.unquoteString(getText());
    }

    /** A string compared with an enum value names one of its constants. */
    @Override
    public PsiReference @NotNull [] getReferences() {
        // A new reference on every call, for every string literal, whether or not it is compared
        // with an enum.
        return new PsiReference[]{new FtlEnumReference(this)};
    }

    @Override
    public FtlType getType() {
        return FtlPsiType.wrap(PsiType.getJavaLangString(getManager(), getResolveScope()));
    }
}
