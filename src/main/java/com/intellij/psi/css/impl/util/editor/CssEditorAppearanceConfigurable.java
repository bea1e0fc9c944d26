/*
 * Builds a settings page with one checkbox bound to the web editor option that shows CSS color
 * previews as a background. Toggling it stores the option and restarts code analysis in every open
 * project.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.application.options.editor.WebEditorOptions;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.options.ConfigurableBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.css.CssBundle;

public class CssEditorAppearanceConfigurable extends ConfigurableBuilder {
  public CssEditorAppearanceConfigurable() {
    final WebEditorOptions webOptions = WebEditorOptions.getInstance();
    checkBox(CssBundle.message("settings.show.css.color.preview.as.background"), webOptions::isShowCssInlineColorPreview, (enabled) -> {
      webOptions.setShowCssInlineColorPreview(enabled);

      // The option is read without a project, so analysis is restarted in each open project, not
      // just one.
      for (Project project : ProjectManager.getInstance().getOpenProjects()) {
        DaemonCodeAnalyzer.getInstance(project).restart();
      }
    });
  }
}
