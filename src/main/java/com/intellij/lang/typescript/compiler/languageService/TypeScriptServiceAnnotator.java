package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSLanguageServiceProvider;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The highlighting of a TypeScript file by the language services: each registered language service provider that
 * takes the file hands its service, and a service that can highlight the file reports its diagnostics, each at its
 * line and column (a diagnostic of the whole file at the file's start).
 */
public class TypeScriptServiceAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    // Only the whole file is annotated, so each service is asked once per file; a file with no
    // virtual file cannot be named to a service and gets nothing.
    if (!(element instanceof PsiFile file) || file.getVirtualFile() == null) return;
    VirtualFile virtualFile = file.getVirtualFile();
    for (JSLanguageServiceProvider provider : JSLanguageServiceProvider.getProviders(file.getProject())) {
      if (!provider.isHighlightingCandidate(virtualFile) || !(provider.getService(virtualFile) instanceof TypeScriptCompilerService service)
          || !service.canHighlight(file)) continue;
      CompletableFuture<List<JSAnnotationError>> future = service.highlight(file);
      List<JSAnnotationError> errors;
      try {
        // A null future counts as no diagnostics; a service that takes longer than 60 seconds is
        // given up on.
        errors = future == null ? List.of() : future.get(60, TimeUnit.SECONDS);
      }
      catch (Exception e) {
        // A failed, interrupted or timed-out service adds nothing, and the remaining providers are
        // still asked.
        continue;
      }
      String text = file.getText();
      for (JSAnnotationError error : errors) {
        int start = offset(text, error.getLine(), error.getColumn());
        // Only a result that carries an end gets a real range; any other diagnostic is an empty
        // range at its start.
        int end = error instanceof TypeScriptLanguageServiceAnnotationResult result ? offset(text, result.getEndLine(), result.getEndColumn()) : start;
        // A negative line marks a diagnostic of the whole file, shown as an error whatever its
        // category.
        HighlightSeverity severity = "error".equals(error.getCategory()) || error.getLine() < 0 ? HighlightSeverity.ERROR : HighlightSeverity.WARNING;
        // Math.max turns an end that falls before the start into an empty range rather than a
        // reversed one.
        holder.newAnnotation(severity, error.getDescription()).range(new TextRange(start, Math.max(start, end))).create();
      }
    }
  }

  /** The offset of a 0-based line and column in the text; 0 for no line. */
  private static int offset(String text, int line, int column) {
    int offset = 0;
    for (int i = 0; i < line; i++) {
      offset = text.indexOf('\n', offset) + 1;
      // No newline is left, so the line is past the last one; the end of the text is used.
      if (offset == 0) return text.length();
    }
    // A negative line skips the loop and counts the column from 0. A column past its line's end
    // runs into later lines and is capped only at the text length.
    return Math.min(text.length(), offset + Math.max(column, 0));
  }
}
