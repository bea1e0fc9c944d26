package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.JavascriptParserDefinition;
import com.intellij.lang.javascript.parsing.JavaScriptParser;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;

import org.jetbrains.annotations.NotNull;

/**
 * A JavaScript file: its statements are parsed from the view provider's text when the tree is first asked for. Its
 * language is the JavaScript dialect the view provider gives (ECMAScript 6, TypeScript, ...), else that of its text.
 */
public class JSFileImpl extends PsiFileBase implements JSFile {
  private FileElement myTree;

  public JSFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, dialectOf(viewProvider));
  }

  @NotNull
  private static Language dialectOf(@NotNull FileViewProvider viewProvider) {
    Language language = viewProvider.getBaseLanguage();
    // A dialect the provider already names is kept. Plain JavaScript, or a base language that is
    // no JavaScript at all, falls through to the check of the text.
    if (language != null && language.isKindOf(JavascriptLanguage.INSTANCE) && language != JavascriptLanguage.INSTANCE) return language;
    // A JavaScript file is read at the configured level (ECMAScript 6), as Flow when it starts with an @flow comment.
    return FLOW_HEADER.matcher(viewProvider.getContents()).lookingAt() ? JavaScriptSupportLoader.FLOW_JS : JavaScriptSupportLoader.ECMA_SCRIPT_6;
  }

  private static final java.util.regex.Pattern FLOW_HEADER = java.util.regex.Pattern.compile("\\s*(//|/\\*+)\\s*@flow\\b");

  @Override
  public synchronized ASTNode getNode() {
    if (myTree == null) {
      JavascriptParserDefinition definition = new JavascriptParserDefinition();
      PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(null), getViewProvider().getContents());
      // Gives the parser this file as the containing file while the file has no tree of its own
      // yet.
      builder.putUserData(com.intellij.psi.impl.source.resolve.FileContextUtil.CONTAINING_FILE_KEY, this);
      ASTNode parsed = new JavaScriptParser(builder).parseJS(JSElementTypes.FILE);
      // The parsed children move under a file element whose PSI is this file, so this is the file
      // they belong to.
      FileElement tree = new FileElement(JSElementTypes.FILE, node -> this);
      ASTNode child = parsed.getFirstChildNode();
      while (child != null) {
        // The next sibling is read before the child is detached, because rawRemove unlinks it from
        // its siblings.
        ASTNode next = child.getTreeNext();
        ((TreeElement)child).rawRemove();
        tree.rawAddChildren((TreeElement)child);
        child = next;
      }
      myTree = tree;
    }
    return myTree;
  }

  private ModuleStatus myModuleStatus;

  /** Worked out once from the file's text, which is parsed once. */
  @Override
  public @NotNull ModuleStatus getModuleStatus() {
    // Cached without a lock, so two threads may both work it out; both read the same text.
    if (myModuleStatus == null) myModuleStatus = JSFile.super.getModuleStatus();
    return myModuleStatus;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return getViewProvider().getVirtualFile();
  }

  @Override
  public @NotNull String getName() {
    VirtualFile file = getVirtualFile();
    // A file made from text with no virtual file still gets a name.
    return file != null ? file.getName() : "dummy.js";
  }

  @Override
  public String toString() {
    return "JSFile:" + getName();
  }
}
