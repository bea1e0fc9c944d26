/*
 * Collects a stylesheet block's background images. findBackgroundImageUrlsInBlock gathers the
 * url(...) terms of the background declarations, and getImageFiles resolves one such uri to the
 * files it reaches.
 */
package com.intellij.css.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for the images a stylesheet uses.
 */
public final class CssImageUtil {
  private CssImageUtil() {
  }

  /** The url(...) values of the block's "background" and "background-image" declarations, in order. */
  @NotNull
  public static List<CssUri> findBackgroundImageUrlsInBlock(@NotNull CssBlock block) {
    List<CssUri> result = new ArrayList<>();
    for (CssDeclaration declaration : block.getDeclarations()) {
      // A declaration without a name becomes "", which matches neither property. Trimming and
      // ignoring case let "Background-Image " match as well.
      String name = StringUtil.notNullize(declaration.getPropertyName()).trim();
      if ("background".equalsIgnoreCase(name) || "background-image".equalsIgnoreCase(name)) {
        // Every CssUri under the declaration is taken, so a shorthand with several url values adds
        // each of them.
        result.addAll(PsiTreeUtil.findChildrenOfType(declaration, CssUri.class));
      }
    }
    return result;
  }

  /** The files the url(...) value leads to. */
  @NotNull
  public static Collection<VirtualFile> getImageFiles(@NotNull CssUri uri) {
    // The LinkedHashSet drops a file reached twice and keeps the resolve order.
    Collection<VirtualFile> result = new LinkedHashSet<>();
    PsiElement valueElement = uri.getValueElement();
    // A uri with no value element has nothing to resolve, so the empty set is returned.
    if (valueElement == null) return result;
    for (PsiFile file : CssResolveManager.getInstance().resolveFiles(valueElement)) {
      VirtualFile virtualFile = file.getVirtualFile();
      // Files without a virtual file are skipped.
      if (virtualFile != null) result.add(virtualFile);
    }
    return result;
  }
}
