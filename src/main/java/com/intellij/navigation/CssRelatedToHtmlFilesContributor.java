/*
 * Collects files related to an HTML or XML file: the files its links point to or resolve to, plus
 * files imported by each stylesheet the CSS resolver finds in it. The import step is also used by
 * CssGotoRelatedProvider.
 */
package com.intellij.navigation;

import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.resolve.CssElementProcessor;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.impl.XhtmlFileInfo;
import com.intellij.psi.xml.XmlFile;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssRelatedToHtmlFilesContributor extends RelatedToHtmlFilesContributor {
  @Override
  public void fillRelatedFiles(@NotNull XmlFile xmlFile, @NotNull Set<? super PsiFile> resultSet) {
    for (PsiElement ref : XhtmlFileInfo.gatherLinks(xmlFile, true)) {
      if (ref instanceof PsiFile) {
        resultSet.add((PsiFile)ref);
      } else {
        // A link that is not itself a file may resolve to several files, and all of them are
        // added.
        Collections.addAll(resultSet, CssResolveManager.getInstance().resolveFiles(ref));
      }
    }

    // The processor returns true so the resolver keeps visiting further stylesheets of this file.
    CssResolveManager
      .getInstance()
      .getNewResolver()
      .processOneFile(xmlFile, new CssElementProcessor() {
        @Override
        public boolean process(@NotNull CssStylesheet stylesheet) {
          processImports(stylesheet, resultSet);
          return true;
        }
      }, false);
  }

  /**
   * Only direct imports are followed, and targets that do not resolve to a file are skipped. The
   * cancellation check lets a long resolve be interrupted.
   */
  static void processImports(@NotNull CssStylesheet stylesheet, @NotNull Set<? super PsiFile> resultSet) {
    for (CssImport css : stylesheet.getImports()) {
      for (PsiElement importTarget : css.resolve()) {
        ProgressIndicatorProvider.checkCanceled();
        if (importTarget instanceof PsiFile) resultSet.add((PsiFile)importTarget);
      }
    }
  }

  @Override
  public @NlsSafe String getGroupName() {
    return "CSS";
  }
}
