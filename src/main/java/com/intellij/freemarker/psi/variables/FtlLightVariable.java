package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A variable that has no declaration in the text: it stands at the place that offers it, with a
 * known name and type.
 */
public class FtlLightVariable implements PsiElement {
    private final String myName;
    private final PsiElement myPlace;
    private final FtlType myType;

    public FtlLightVariable(@NotNull String name, @NotNull PsiElement place, @Nullable FtlType type) {
        myName = name;
        myPlace = place;
        myType = type;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @Nullable
    public FtlType getType() {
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
