// Stand-in for the IDE platform's EncodingManager: only what this project calls.
package com.intellij.openapi.vfs.encoding;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EncodingManager {
  private static final EncodingManager INSTANCE = new EncodingManager();

  public static EncodingManager getInstance() {
    return INSTANCE;
  }

  /** Every file is read as UTF-8 here. */
  public Charset getEncoding(VirtualFile file, boolean useParentDefaults) {
    // The platform gives each file its configured charset instead.
    return StandardCharsets.UTF_8;
  }
}
