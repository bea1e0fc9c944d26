package com.intellij.lang.javascript.scratch;

import com.intellij.lang.Language;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * What the JavaScript support knows of scratch files.
 */
public final class JSScratchFileInfoProvider {
  private JSScratchFileInfoProvider() {
  }

  public static final class Provider {
    private Provider() {
    }

    /**
     * Whether the file is a scratch file (under the IDE's scratches folder) whose file type is of the language.
     */
    public static boolean isScratchForLanguage(@NotNull Project project, @NotNull VirtualFile file, @NotNull FileType type,
                                               @NotNull Language language) {
      // Backslashes become slashes so the root compares with VirtualFile paths, which use '/'. The
      // trailing slash keeps a sibling folder such as scratches2 from matching.
      String root = PathManager.getConfigDir().resolve("scratches").toString().replace('\\', '/') + "/";
      // isKindOf also accepts languages derived from the given one.
      return file.getPath().startsWith(root) &&
             type instanceof LanguageFileType && ((LanguageFileType)type).getLanguage().isKindOf(language);
    }
  }
}
