/*
 * Offers a fix for a relative file reference that does not resolve: if the path would resolve when
 * started from the web facet's root directory, the user can make that root the context folder for
 * the referencing file or its directory. The static create method checks this and builds the fix
 * objects, and invoke records the chosen mapping in WebContextManager. The class serves both as an
 * inspection quick fix and as an editor intention, and both names come from getName.
 */
package com.intellij.javaee.web.psi.resolve.reference.impl.providers;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.web.WebContextManager;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetContextFolderFix implements LocalQuickFix, IntentionAction {
  private final PsiFileSystemItem myTarget;
  private final PsiFileSystemItem myContextFolder;

  /**
   * Returns null rather than an empty array when no fix applies. That covers an absolute path, an
   * element with no containing file, a facet with no "/" web directory, or a path that also fails
   * from the root.
   */
  public static SetContextFolderFix @Nullable [] create(@NotNull final FileReference reference, @NotNull final WebFacet facet) {
    if (reference.getFileReferenceSet().isAbsolutePathReference()) {
      return null;
    }
    final PsiFile referencedFile = reference.getElement().getContainingFile();
    if (referencedFile == null) {
      return null;
    }
    final WebDirectoryElement root = WebUtil.getWebUtil().findWebDirectoryElement("/", facet);
    if (root == null) {
      return null;
    }
    // resolves the path against the web root to check whether it would point somewhere from there
    final FileReference firstReference = reference.getFileReferenceSet().getAllReferences()[0];
    // This copy of the first path segment overrides getContexts so that it resolves only against
    // the web root instead of the reference's usual contexts. Only that first segment is resolved
    // here.
    final FileReference temporary = new FileReference(firstReference) {
      @Override
      @NotNull
      protected Collection<PsiFileSystemItem> getContexts() {
        return Collections.<PsiFileSystemItem>singleton(root);
      }
    };

    final PsiDirectory directory = referencedFile.getParent();

    final ResolveResult[] results = temporary.multiResolve(false);
    if (results.length == 0) {
      return null;
    }
    // When the file has a parent directory, two fixes are offered in this order: one for the file
    // alone and one for its whole directory.
    if (directory != null) {
      return new SetContextFolderFix[]{new SetContextFolderFix(root, referencedFile), new SetContextFolderFix(root, directory)};
    }
    return new SetContextFolderFix[]{new SetContextFolderFix(root, referencedFile)};
  }

  public SetContextFolderFix(@NotNull PsiFileSystemItem contextFolder, @NotNull PsiFileSystemItem target) {
    myContextFolder = contextFolder;
    myTarget = target;
  }

  @NotNull
  @Override
  @IntentionName
  public String getName() {
    // The message key depends on whether the target is a directory, so the label reads as a file
    // fix or a directory fix.
    final String message = !myTarget.isDirectory() ? J2EEBundle.message("web.context.fix", myTarget.getName()) : J2EEBundle
      .message("web.context.fix.for.directory", myTarget.getName());
    return message;
  }

  @Override
  @NotNull
  public String getText() {
    return getName();
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return J2EEBundle.message("web.context.family");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Availability is decided when create builds the fix, so this check passes unconditionally.
    return true;
  }

  @Override
  @Nullable
  public PsiElement getElementToMakeWritable(@NotNull PsiFile file) {
    return null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    // Maps the target to the root folder, then restarts the daemon so that existing highlighting
    // is recomputed with the new context.
    WebContextManager.getInstance(project).setContextFolder(myTarget, myContextFolder);
    DaemonCodeAnalyzer.getInstance(project).restart();
  }

  @Override
  public boolean startInWriteAction() {
    // Asks the platform to run invoke inside a write action.
    return true;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
  }
}
