/*
 * Describes a file-watcher task that runs the csso command on CSS files and writes a minified copy
 * next to the source. The template holds arguments built from IDE macros, and the program name is
 * set later during additional configuration.
 */
package com.intellij.lang.css.watcher;

import com.intellij.ide.macro.FileDirMacro;
import com.intellij.ide.macro.FileNameMacro;
import com.intellij.ide.macro.FileNameWithoutExtension;
import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssoTaskConsumer extends BackgroundTaskConsumer {
  @Override
  public boolean isAvailable(@NotNull PsiFile file) {
    return false;
  }

  @Override
  public @NotNull TaskOptions getOptionsTemplate() {
    TaskOptions options = new TaskOptions();
    options.setName("CSSO CSS Optimizer");
    options.setDescription(CssBundle.message("label.compresses.css.files"));
    options.setFileExtension("css");
    // Each macro name is wrapped in dollar signs so the watcher expands it per file; for site.css
    // the arguments become -i site.css -o site.min.css, run in the file's directory.
    String fileName = new FileNameWithoutExtension().getName();
    options.setArguments("-i $" + new FileNameMacro().getName() + "$ -o $" + fileName + "$" + ".min.css");
    options.setWorkingDir("$" + new FileDirMacro().getName() + "$");
    options.setOutput("$" + fileName + "$" + ".min.css");
    return options;
  }

  @Override
  public void additionalConfiguration(@NotNull Project project, @Nullable PsiFile file, @NotNull TaskOptions options) {
    super.additionalConfiguration(project, file, options);
    options.setProgram("csso");
  }
}
