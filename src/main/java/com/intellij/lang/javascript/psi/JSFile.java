package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A file of JavaScript or one of its dialects.
 */
public interface JSFile extends PsiFile, JSExecutionScope, JSModuleStatusOwner, JSElement {
  @Override
  default String getName() {
    // PsiFile and JSElement both give getName; this takes the file's name over JSElement's null.
    return PsiFile.super.getName();
  }

  /** Whether the comments the file starts with mark it as Flow code (@flow). */
  default boolean hasFlowFlag() {
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof com.intellij.psi.PsiComment) {
        // Only the comments before the first code count; an @flow after a statement is ignored.
        if (child.getText().contains("@flow")) return true;
      }
      else if (!(child instanceof com.intellij.psi.PsiWhiteSpace)) {
        return false;
      }
    }
    return false;
  }

  /**
   * What kind of module the file is, from its code: ES6 when it has an import or export at its top (one inside a
   * declare module "m" or a namespace is that module's); CommonJS when it assigns to exports or module.exports; maybe
   * CommonJS when it only calls require; else none.
   */
  @Override
  @NotNull
  default ModuleStatus getModuleStatus() {
    // Only direct children are checked, so imports inside a nested module or namespace do not make
    // the file ES6. ES6 is decided before any CommonJS use.
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration || child instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment ||
          child instanceof com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration) {
        return ModuleStatus.ES6;
      }
    }
    boolean requires = false;
    // Searches the whole tree for any read or write of exports or module.exports; other.exports
    // does not count.
    for (JSReferenceExpression reference : PsiTreeUtil.findChildrenOfType(this, JSReferenceExpression.class)) {
      if ("exports".equals(reference.getReferenceName()) &&
          (reference.getQualifier() == null || "module".equals(reference.getQualifier().getText()))) {
        return ModuleStatus.COMMONJS;
      }
    }
    for (JSCallExpression call : PsiTreeUtil.findChildrenOfType(this, JSCallExpression.class)) {
      // Reached only when no exports reference was found, so require alone gives only
      // MAYBE_COMMONJS.
      requires |= call.isRequireCall();
    }
    return requires ? ModuleStatus.MAYBE_COMMONJS : ModuleStatus.NONE;
  }
}
