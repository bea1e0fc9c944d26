/*
 * Optimizes module imports inside an HTML file's script tag. It finds the embedded script content
 * and hands it to either the TypeScript or the plain ES6 optimizer, picked by that content's
 * dialect.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.imports.TypeScriptImportOptimizer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.util.HtmlUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class ES6ScriptTagImportOptimizer extends JSModuleImportOptimizerBase {
  @NotNull
  @Override
  public Collection<UnusedModuleInfo> getModulesInfo(@NotNull PsiElement scope) {
    // Anything other than an HTML XmlFile, or an HTML file without script content, yields an empty
    // list.
    JSEmbeddedContent scriptTagContent =
      scope instanceof XmlFile && HtmlUtil.isHtmlFile(scope) ? JSUtils.findScriptTagContent((XmlFile)scope) : null;
    if (scriptTagContent == null) return Collections.emptyList();

    // A fresh worker is built on each call, and the choice depends on the embedded content's
    // dialect, not the host file's.
    final JSModuleImportOptimizerBase worker =
      DialectDetector.isTypeScript(scriptTagContent) ? new TypeScriptImportOptimizer() : new ES6ImportOptimizer();

    return worker.getModulesInfo(scriptTagContent);
  }

  @Override
  public boolean supports(@NotNull PsiFile file) {
    // Unlike getModulesInfo, this accepts any XmlFile with script content, as long as that
    // content's dialect passes checkDialect.
    if (!(file instanceof XmlFile)) return false;
    final JSEmbeddedContent content = JSUtils.findScriptTagContent((XmlFile)file);
    return content != null && checkDialect(DialectDetector.dialectOfElement(content));
  }
}
