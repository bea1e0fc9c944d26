/*
 * Handles JSPX pages, which are XML documents. A selection qualifies only if it covers whole tag
 * children, and the tag file gets the "tagx" extension. The tag directory is bound through an
 * xmlns attribute on the root tag, using a namespace built from the directory path.
 */
package com.intellij.jsp.extractTag;

import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.refactoring.lang.jsp.extractInclude.ExtractJspIncludeFileHandler;
import com.intellij.xml.util.XmlUtil;

import org.jetbrains.annotations.Nullable;

public class ExtractJspxTagHandler extends ExtractTagHandler {
  @Override
  protected boolean acceptFile(final BaseJspFile file) {
    return file.getLanguage() == JspxLanguageImpl.INSTANCE;
  }

  @Override
  public boolean isAvailableOnSelection(final Editor editor, final PsiFile psiFile) {

    if (!super.isAvailableOnSelection(editor, psiFile)) {
      return false;
    }

    // Adds to the base check the rule that the selection must resolve to a first and last tag
    // child. XmlUtil.findTagChildrenInRange returns null when it cannot.
    final Pair<XmlTagChild, XmlTagChild> pair = getSelectedPair(editor, psiFile);

    return pair != null;

  }

  @Nullable
  protected static Pair<XmlTagChild, XmlTagChild> getSelectedPair(final Editor editor, final PsiFile psiFile) {

    final int start = editor.getSelectionModel().getSelectionStart();
    final int end = editor.getSelectionModel().getSelectionEnd();

    return XmlUtil.findTagChildrenInRange(psiFile, start, end);
  }

  @Override
  public String getTagFileText(final Editor editor, final PsiFile psiFile) {

    final Pair<XmlTagChild, XmlTagChild> pair = getSelectedPair(editor, psiFile);

    // With no such pair, this returns null and doCreateTag writes an empty tag file. Otherwise the
    // text is built from the two children and the raw selected text.
    return pair == null ? null : ExtractJspIncludeFileHandler.getNewFileText(pair.first, pair.second, super.getTagFileText(editor, psiFile));
  }

  @Override
  public String getTagExtension() {
    return "tagx";
  }

  @Override
  public void addDeclaration(final XmlTag rootTag, final BaseJspFile jspFile, final String prefix, final String tagdir) {
    // For prefix "util" and tagdir "/WEB-INF/tags/util", this sets
    // xmlns:util="urn:jsptagdir:/WEB-INF/tags/util".
    rootTag.setAttribute("xmlns:" + prefix, getNamespace(tagdir));
  }

  protected String getNamespace(final String tagdir) {
    return "urn:jsptagdir:" + tagdir;
  }

  @Override
  public String getExistingPrefix(final BaseJspFile jspFile, final String tagdir) {
    // Looks up the same namespace URI that addDeclaration writes, so a directory already declared
    // on the page keeps its prefix.
    return XmlUtil.findNamespacePrefixByURI(jspFile, getNamespace(tagdir));
  }
}
