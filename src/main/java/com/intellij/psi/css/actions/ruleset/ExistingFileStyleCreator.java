package com.intellij.psi.css.actions.ruleset;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts new rule sets into an existing style sheet file, and links that file from the markup they came from.
 */
public final class ExistingFileStyleCreator {
  private ExistingFileStyleCreator() {
  }

  /**
   * Adds {@code <link rel="stylesheet" href="...">} for the target to the head (or else the root tag) of a markup
   * context file that does not take the target in yet; the address is relative to the context file. Other files are
   * left as they are.
   */
  public static void addCssLinkToContextFileIfNeeded(@Nullable PsiFile contextFile, @NotNull StylesheetFile targetFile) {
    if (!(contextFile instanceof XmlFile xmlFile)) return;
    if (CssResolveManager.getInstance().getNewResolver().resolveStyleSheets(xmlFile, null).contains(targetFile)) return;
    VirtualFile context = contextFile.getVirtualFile();
    VirtualFile target = targetFile.getVirtualFile();
    XmlTag root = xmlFile.getRootTag();
    if (context == null || target == null || root == null) return;

    XmlTag head = root.findFirstSubTag("head");
    XmlTag parent = head != null ? head : root;
    Path contextDir = Path.of(context.getPath()).getParent();
    String href = (contextDir == null ? Path.of(target.getPath()) : contextDir.relativize(Path.of(target.getPath()))).toString().replace('\\', '/');
    XmlTag link = parent.addSubTag(parent.createChildTag("link", parent.getNamespace(), null, false), false);
    link.setAttribute("rel", "stylesheet");
    link.setAttribute("href", href);
  }
}
