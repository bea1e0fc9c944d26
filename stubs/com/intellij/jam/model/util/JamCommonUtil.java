// Stand-in for the IDE platform's JamCommonUtil: only what this project calls.
package com.intellij.jam.model.util;

import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiFile;

public final class JamCommonUtil {
  private JamCommonUtil() {
  }

  /** The DOM root element of the file; no DOM is read here, so null. */
  public static <T> T getRootElement(PsiFile file, Class<T> domClass) {
    return null;
  }

  public static boolean isPlainXmlFile(PsiFile file) {
    return file != null && StdFileTypes.XML.equals(file.getFileType());
  }
}
