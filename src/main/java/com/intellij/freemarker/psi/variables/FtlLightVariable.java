package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A variable that has no declaration in the text: it stands at the place that offers it, with a
 * known name and type.
 */
public class FtlLightVariable implements FtlVariable {
    private final String myName;
    private final PsiElement myPlace;
    /**
     * Not final: with the text constructor it stays null until getType first builds it.
     */
    private FtlType myType;
    private final String myTypeText;

    public FtlLightVariable(@NotNull String name, @NotNull PsiElement place, @Nullable FtlType type) {
        myName = name;
        myPlace = place;
        myType = type;
        // With no type text, getType never builds a type, so a null type stays null.
        myTypeText = null;
    }

    /**
     * A variable of the Java type named by the text ("java.lang.String"); the type is made on first request.
     */
    public FtlLightVariable(@NotNull String name, @NotNull PsiElement place, @NotNull String typeText) {
        myName = name;
        myPlace = place;
        // myType is left null here and filled from the text on the first getType.
        myTypeText = typeText;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @Override
    @Nullable
    public FtlType getType() {
        if (myType == null && myTypeText != null) {
            // Resolved against myPlace, so a short name resolves as it would at the place that
            // offers the variable.
            myType = FtlPsiType.wrap(JavaPsiFacade.getElementFactory(myPlace.getProject()).createTypeFromText(myTypeText, myPlace));
        }
        return myType;
    }

    @Override
    public PsiElement getParent() {
        return myPlace;
    }

    @Override
    public PsiFile getContainingFile() {
        return myPlace.getContainingFile();
    }

    @Override
    public String getText() {
        return myName;
    }

    @Override
    public String toString() {
        return "FtlLightVariable:" + myName;
    }
}
