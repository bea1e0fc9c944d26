/*
 * Recognizes HPROF files by extension and content together. A file is classified only if its
 * extension is hprof in any letter case and its first bytes are the ASCII prefix followed by one
 * allowed version byte; any other input yields null.
 */
package com.intellij.profiler.ultimate.hprof.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HprofFileTypeDetector implements FileTypeRegistry.FileTypeDetector {

  private static final byte[] PREFIX = "JAVA PROFILE 1.0.".getBytes(StandardCharsets.US_ASCII);
  private static final byte[] VERSIONS = {'2', '1'};


  @Override
  @Nullable
  public FileType detect(@NotNull VirtualFile file, @NotNull ByteSequence firstBytes, @Nullable CharSequence firstCharsIfText) {
    // With fewer bytes the version byte can't be read, so the file is rejected.
    if (firstBytes.length() < getDesiredContentPrefixLength()) return null;
    if (HprofFileType.EXTENSION.equalsIgnoreCase(file.getExtension())) {
      // check prefix and version
      for (int i = 0; i < PREFIX.length; i++) {
        if (PREFIX[i] != firstBytes.byteAt(i)) return null;
      }

      // The byte right after the prefix must be '2' or '1', so a header starting "JAVA PROFILE
      // 1.0.2" is accepted and one starting "1.0.3" is not.
      byte version = firstBytes.byteAt(PREFIX.length);
      for (byte vaildVersion : VERSIONS) {
        if (version == vaildVersion) {
          return HprofFileType.INSTANCE;
        }
      }
    }
    return null;
  }

  @Override
  public int getDesiredContentPrefixLength() {
    // The prefix is 17 bytes, so 18 are requested.
    return PREFIX.length + 1; // include version byte value
  }

}
