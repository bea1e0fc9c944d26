// Stand-in for the IDE platform's PsiFormatUtilBase: only what this project calls (the format option flags).
package com.intellij.psi.util;

public class PsiFormatUtilBase {
  public static final int SHOW_NAME = 0x0001;
  public static final int SHOW_TYPE = 0x0002;
  public static final int TYPE_AFTER = 0x0004;
}
