package com.intellij.psi.css.actions.ruleset;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts new rule sets at the end of an existing style sheet (of a file, or of a style tag), and links a style sheet
 * file from the markup they came from.
 */
public final class ExistingFileStyleCreator implements StyleCreator {
  @NotNull private final CssStylesheet myTarget;

  public ExistingFileStyleCreator(@NotNull CssStylesheet target) {
    myTarget = target;
  }

  @Override
  public @NotNull String getName() {
    PsiFile file = myTarget.getContainingFile();
    // A stylesheet without a containing file is listed with an empty name.
    return file == null ? "" : file.getName();
  }

  /** The rule set is made with the given selector as it is; the candidates are not offered here. */
  @Override
  public void createStyleDeclarationInteractively(@NotNull Editor editor, @NotNull String selector, @NotNull List<String> selectorCandidates,
                                                  @NotNull CreateStyleCallback callback, CssDeclaration @NotNull ... declarations) {
    // Selector ".x" with declaration "color: red" gives ".x {\ncolor: red;\n}". Each declaration
    // is ended with ";".
    StringBuilder text = new StringBuilder(selector).append(" {\n");
    for (CssDeclaration declaration : declarations) text.append(declaration.getText()).append(";\n");
    text.append("}");
    // Parsed in the target's language, so the rule set fits the style sheet it joins.
    CssRuleset ruleset = CssElementFactory.getInstance(myTarget.getProject()).createRuleset(text.toString(), myTarget.getLanguage());
    // A one-element array lets the write action hand the added element back out.
    PsiElement[] added = new PsiElement[1];
    // The PSI may only be changed inside a write action.
    WriteAction.run(() -> added[0] = myTarget.getRulesetList().add(ruleset));
    // The callback gets null when the added element is not a rule set.
    callback.after(selector, added[0] instanceof CssRuleset ? (CssRuleset)added[0] : null);
  }

  /**
   * Adds {@code <link rel="stylesheet" href="...">} for the target to the head (or else the root tag) of a markup
   * context file that does not take the target in yet; the address is relative to the context file. Other files are
   * left as they are.
   */
  public static void addCssLinkToContextFileIfNeeded(@Nullable PsiFile contextFile, @NotNull StylesheetFile targetFile) {
    if (!(contextFile instanceof XmlFile xmlFile)) return;
    // A file that already takes the target in gets no second link.
    if (CssResolveManager.getInstance().getNewResolver().resolveStyleSheets(xmlFile, null).contains(targetFile)) return;
    VirtualFile context = contextFile.getVirtualFile();
    VirtualFile target = targetFile.getVirtualFile();
    XmlTag root = xmlFile.getRootTag();
    // Without a virtual file for either side, or without a root tag, nothing is added.
    if (context == null || target == null || root == null) return;

    XmlTag head = root.findFirstSubTag("head");
    // A document without a head gets the link in its root tag.
    XmlTag parent = head != null ? head : root;
    // Context /site/pages/a.html and target /site/css/main.css give "../css/main.css". Backslashes
    // become "/" for the href. Without a parent directory, the target's full path is used.
    Path contextDir = Path.of(context.getPath()).getParent();
    String href = (contextDir == null ? Path.of(target.getPath()) : contextDir.relativize(Path.of(target.getPath()))).toString().replace('\\', '/');
    // Created in the parent's namespace so that it matches the surrounding markup.
    XmlTag link = parent.addSubTag(parent.createChildTag("link", parent.getNamespace(), null, false), false);
    link.setAttribute("rel", "stylesheet");
    link.setAttribute("href", href);
  }
}
