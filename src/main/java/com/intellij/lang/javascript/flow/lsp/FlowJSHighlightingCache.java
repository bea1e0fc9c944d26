package com.intellij.lang.javascript.flow.lsp;

import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.jetbrains.annotations.NotNull;

/**
 * The problems the Flow language server last published, per file; highlighting reads them from here.
 */
public final class FlowJSHighlightingCache {
  /**
   * Keyed by the URI string the server sends; lookups build it with toURI, so both must give the
   * same form.
   */
  private final Map<String, List<Diagnostic>> myDiagnostics = new ConcurrentHashMap<>();

  FlowJSHighlightingCache(@NotNull Project project, @NotNull FlowJSConfig config, @NotNull FlowJSLanguageServerConnector connector) {
  }

  /**
   * The server's new list of problems for one file takes the place of the old one.
   */
  void diagnosticsPublished(@NotNull PublishDiagnosticsParams params) {
    // An empty list clears the file's problems; the copy keeps later changes to the params list
    // out of the cache.
    myDiagnostics.put(params.getUri(), List.copyOf(params.getDiagnostics()));
  }

  /**
   * The problems last published for the file; none when the server has not published any.
   */
  public @NotNull List<Diagnostic> getDiagnostics(@NotNull VirtualFile file) {
    return myDiagnostics.getOrDefault(FlowJSLspServiceKt.toURI(file), List.of());
  }
}
