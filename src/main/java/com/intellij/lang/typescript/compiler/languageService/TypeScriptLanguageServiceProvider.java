/*
 * Marks TypeScript files as candidates for highlighting and hands out the project's compiler
 * service. The service is looked up anew on every call rather than held. The candidate check looks
 * only at the file extension, while getService also asks the service itself whether it takes the
 * file.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceProvider;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands out the project's TypeScript service for the files it takes in.
 */
public class TypeScriptLanguageServiceProvider implements JSLanguageServiceProvider {
  private final @NotNull Project myProject;

  public TypeScriptLanguageServiceProvider(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public boolean isHighlightingCandidate(@NotNull VirtualFile virtualFile) {
    return TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(virtualFile);
  }

  @Override
  public @NotNull List<JSLanguageService> getAllServices() {
    TypeScriptCompilerService service = TypeScriptCompilerService.getService(myProject);
    // When the project has no service, the result is an empty list rather than null.
    return service == null ? Collections.emptyList() : List.of(service);
  }

  @Override
  public @Nullable JSLanguageService getService(@NotNull VirtualFile file) {
    TypeScriptCompilerService service = TypeScriptCompilerService.getService(myProject);
    // Returns null both when there is no service and when the service declines the file, so
    // callers cannot tell these two cases apart.
    return service != null && service.isAcceptable(file) ? service : null;
  }
}
