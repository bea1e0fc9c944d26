package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.TypeScriptLanguageServiceAnnotatorCheckerProvider;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Who checks a TypeScript file: the language service when the project's settings use it, else nobody here.
 */
public class TypeScriptAnnotatorCheckerProvider {
  public static @Nullable TypeScriptAnnotatorCheckerProvider getCheckerProvider(@NotNull PsiFile file) {
    // Null means the file gets no checker. The settings are read on every call, so a change to
    // them takes effect at the next call.
    return TypeScriptCompilerSettings.getSettings(file.getProject()).useService() ? TypeScriptLanguageServiceAnnotatorCheckerProvider.INSTANCE : null;
  }
}
