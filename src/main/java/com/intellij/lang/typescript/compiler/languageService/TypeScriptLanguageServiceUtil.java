package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService.CompletionMergeStrategy;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the TypeScript service needs to know about projects, files and settings.
 */
public final class TypeScriptLanguageServiceUtil {
  /**
   * Compared in lower case, so "A.TS" is accepted too. Declaration files end in "ts".
   */
  private static final Set<String> TYPESCRIPT_EXTENSIONS = Set.of("ts", "tsx", "mts", "cts");

  /**
   * Files the service can be given at all: valid files on the local disk.
   */
  public static final Condition<VirtualFile> IS_VALID_FILE_FOR_SERVICE =
    file -> file != null && file.isValid() && !file.isDirectory() && file.isInLocalFileSystem();

  /**
   * TypeScript files (.ts, .tsx, .mts, .cts, declaration files too).
   */
  public static final Condition<VirtualFile> ACCEPTABLE_TS_FILE = file -> {
    String extension = file == null ? null : file.getExtension();
    return extension != null && TYPESCRIPT_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
  };

  private TypeScriptLanguageServiceUtil() {
  }

  /**
   * Whether the project can still be worked on (open, not disposed).
   */
  public static boolean checkProject(@NotNull Project project) {
    return !project.isDisposed() && project.isOpen();
  }

  public static boolean shouldUseMainFile(@NotNull TypeScriptCompilerSettings settings) {
    return settings.useMainFile();
  }

  public static boolean isServiceEnabled(@NotNull Project project) {
    return TypeScriptCompilerSettings.getSettings(project).useService();
  }

  public static boolean useServiceCompletion(@NotNull Project project) {
    TypeScriptCompilerSettings settings = TypeScriptCompilerSettings.getSettings(project);
    // Service completion needs the service itself switched on too.
    return settings.useService() && settings.useServiceCompletion();
  }

  public static @Nullable NodeJsInterpreter getNodeInterpreter(@NotNull Project project) {
    return NodeJsInterpreterManager.getInstance(project).getInterpreter();
  }

  /**
   * The version the server reports, without a build suffix ("5.4.0-dev.20240101" gives "5.4.0").
   */
  public static @NotNull String getNormalizedVersionString(@NotNull String version) {
    String trimmed = version.trim();
    int dash = trimmed.indexOf('-');
    // dash > 0 leaves a string starting with '-' unchanged; " 5.4.0 " gives "5.4.0".
    return dash > 0 ? trimmed.substring(0, dash) : trimmed;
  }

  /**
   * Sets the file and the 1-based line and offset of the document offset, as the server counts them.
   */
  public static void fillFilePosition(@NotNull TypeScriptFileLocationRequestArgs args,
                                      @NotNull VirtualFile file,
                                      @NotNull Document document,
                                      int offset) {
    int line = document.getLineNumber(offset);
    args.file = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file));
    args.line = line + 1;
    args.offset = offset - document.getLineStartOffset(line) + 1;
  }

  /**
   * The service's completion is added to the IDE's own in TypeScript and in JavaScript alike.
   */
  public static @NotNull CompletionMergeStrategy getMergeStrategyForPosition(@NotNull PsiElement context, boolean isJavaScript) {
    return CompletionMergeStrategy.MERGE;
  }
}
