package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassImpl;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * A class declared in TypeScript code: an ES6 class with the TypeScript class's type parameters, modifiers and
 * constructors.
 */
public class TypeScriptClassImpl extends ES6ClassImpl implements TypeScriptClass {
  public TypeScriptClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The PSI of a parsed class node: a TypeScript class in a TypeScript file, else an ES6 class. */
  @NotNull
  public static PsiElement create(@NotNull ASTNode node) {
    // Climbs to the root because only the file node's PSI is a PsiFile that tells the dialect; a
    // node not yet under a file gets a plain ES6 class.
    ASTNode root = node;
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return root.getPsi() instanceof PsiFile file && com.intellij.lang.javascript.DialectDetector.isTypeScript(file)
           ? new TypeScriptClassImpl(node) : new ES6ClassImpl(node);
  }
}
