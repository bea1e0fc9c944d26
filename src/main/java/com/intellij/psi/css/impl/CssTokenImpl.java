/*
 * Leaf token in the CSS tree that adds reference support and text editing to plain tokens.
 * getReferences asks the registered reference providers only for identifiers, hashes, function
 * tokens, URL tokens and string tokens inside a CssUri; every other token gets the default leaf
 * references. The nested Manipulator edits a token by rebuilding the leaf from changed text.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public final class CssTokenImpl extends LeafPsiElement implements CssElement {

    public CssTokenImpl(@NotNull final IElementType type, final CharSequence text) {
        super(type, text);
    }

    @Override
    public PsiReference @NotNull [] getReferences() {
        final IElementType tokenType = getElementType();
        // String tokens are included only when their parent is a CssUri, so ordinary quoted
        // strings get no provider references.
        if ((tokenType == CssElementTypes.CSS_IDENT)
            || (tokenType == CssElementTypes.CSS_HASH)
            || tokenType == CssElementTypes.CSS_FUNCTION_TOKEN
            || (tokenType == CssElementTypes.CSS_STRING_TOKEN && getParent() instanceof CssUri)
            || tokenType == CssElementTypes.CSS_URL
        ) {
            return ReferenceProvidersRegistry.getReferencesFromProviders(this);
        } else {
            return super.getReferences();
        }
    }

    static final class Manipulator extends AbstractElementManipulator<CssTokenImpl> {
        @Override
        public CssTokenImpl handleContentChange(@NotNull final CssTokenImpl element, @NotNull final TextRange range, final String newContent) throws IncorrectOperationException {
            // Splices newContent into the token text over the given range, then replaces the leaf
            // with one built from that text; with "foo", range 1..3 and "xy" the new text is
            // "fxy". The cast requires the replacement to be a CssTokenImpl.
            return (CssTokenImpl)element.replaceWithText(range.replace(element.getText(), newContent));
        }
    }
}
