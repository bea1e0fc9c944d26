/*
 * Offers a quick fix for an undefined attribute, only in files whose view provider is a
 * JspxFileViewProvider, by asking TagFileQuickFixProvider for a tag-file attribute fix.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.jsp.codeInsight.daemon.quickFix.TagFileQuickFixProvider;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.xml.XmlUndefinedElementFixProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JspUndefinedElementFixProvider extends XmlUndefinedElementFixProvider {

  @Override
  public IntentionAction @Nullable [] createFixes(final @NotNull XmlAttribute attribute) {
    final PsiFile psiFile = attribute.getContainingFile();
    if (psiFile.getViewProvider() instanceof JspxFileViewProvider) {
      final IntentionAction tagFileQuickFix = TagFileQuickFixProvider.createTagFileAttributeReferenceQuickFix(attribute);
      if (tagFileQuickFix != null) {
        return new IntentionAction[]{tagFileQuickFix};
      }
    }
    // Null rather than an empty array is returned when the file is not JSPX or no fix could be
    // built.
    return null;
  }
}
