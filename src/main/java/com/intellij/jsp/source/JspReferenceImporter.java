/*
 * Hooks JSP and JSPX files into automatic import: importing at the cursor is delegated to the Java
 * importer, and on-the-fly unambiguous imports are enabled only for these two languages when the
 * JSP-specific code insight setting is on.
 */
package com.intellij.jsp.source;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.daemon.ReferenceImporter;
import com.intellij.codeInsight.daemon.impl.JavaReferenceImporter;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JspReferenceImporter implements ReferenceImporter {
  @Override
  public boolean autoImportReferenceAtCursor(@NotNull Editor editor, @NotNull PsiFile file) {
    return JavaReferenceImporter.autoImportReferenceAtCursor(editor, file, false);
  }

  @Override
  public boolean isAddUnambiguousImportsOnTheFlyEnabled(@NotNull PsiFile file) {
    // Both parts must hold; a plain Java file is refused here even when the setting is on.
    return (file.getLanguage() == NewJspLanguage.getInstance() || file.getLanguage() == JspxLanguageImpl.INSTANCE) &&
           CodeInsightSettings.getInstance().JSP_ADD_UNAMBIGIOUS_IMPORTS_ON_THE_FLY;
  }
}
