/*
 * Plain-CSS include provider: it indexes CSS files on the local file system and records each local
 * @import path, appending the host file's extension when the import's own extension differs.
 */
package com.intellij.psi.css.include;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.util.Consumer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssFileIncludeProvider extends AbstractCssFileIncludeProvider {
  @Override
  public @NotNull String getId() {
    return CSSLanguage.INSTANCE.getID();
  }

  @Override
  public boolean acceptFile(@NotNull VirtualFile file) {
    return file.isInLocalFileSystem() && FileTypeRegistry.getInstance().isFileOfType(file, CssFileType.INSTANCE);
  }

  @Override
  public void registerFileTypesUsedForIndexing(@NotNull Consumer<? super FileType> fileTypeSink) {
    fileTypeSink.consume(CssFileType.INSTANCE);
  }

  @Override
  protected void addImports(@NotNull List<FileIncludeInfo> result,
                            @NotNull VirtualFile hostFile,
                            @NotNull String hostFileExt,
                            @NotNull String importUri,
                            @NotNull String importUriExt) {
    // The comparison ignores case: in a .css host, reset becomes reset.css, theme.CSS stays as
    // written, and print.min becomes print.min.css.
    boolean addExtension = !hostFileExt.equalsIgnoreCase(importUriExt);
    result.add(new FileIncludeInfo(addExtension ? importUri + "." + hostFileExt : importUri));
  }

  protected @NotNull Language getLanguage() {
    return CSSLanguage.INSTANCE;
  }
}
