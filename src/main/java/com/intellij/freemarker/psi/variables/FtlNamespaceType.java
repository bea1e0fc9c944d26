/*
 * Type of an imported template that resolves members by handing the scope walk to the root tag of
 * that template's file; its presentable text is always "namespace".
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Type of a namespace: the macros, functions and variables of a template ("ns" in "<#import "lib.ftl" as ns>").
 */
public class FtlNamespaceType extends FtlType {
    private final FtlFile myFile;

    public FtlNamespaceType(@NotNull FtlFile file) {
        myFile = file;
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        FtlXmlRootTag rootTag = myFile.getRootTag();
        // A file without a root tag offers nothing and returns true so the walk goes on. Otherwise
        // the root tag's result is passed up, and false means stop.
        return rootTag == null || rootTag.processDeclarations(processor, state, null, place);
    }

    @Override
    public String getPresentableText() {
        return "namespace";
    }
}
