// Stand-in for the IDE platform's FileContextUtil: only what this project calls.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

public final class FileContextUtil {
  /** The file whose text a builder parses. */
  public static final Key<PsiFile> CONTAINING_FILE_KEY = Key.create("CONTAINING_FILE_KEY");
}
