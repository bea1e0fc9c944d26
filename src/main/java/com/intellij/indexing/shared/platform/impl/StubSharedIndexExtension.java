package com.intellij.indexing.shared.platform.impl;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.stubs.SerializedStubTree;
import com.intellij.psi.stubs.StubUpdatingIndex;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.util.indexing.FileBasedIndexExtension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The shared index handling of the stub index, whose stub trees are built by the file element type of each file type. */
public final class StubSharedIndexExtension implements SharedIndexExtension<Integer, SerializedStubTree> {
  @Override
  @SuppressWarnings("unchecked")
  public @NotNull FileBasedIndexExtension<Integer, SerializedStubTree> getFileBasedIndexExtension() {
    // Looked up on each call. If the stub index is not registered, this throws
    // IllegalStateException.
    for (FileBasedIndexExtension<?, ?> extension : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      if (extension.getName().equals(StubUpdatingIndex.INDEX_ID)) return (FileBasedIndexExtension<Integer, SerializedStubTree>)extension;
    }
    throw new IllegalStateException("The stub index " + StubUpdatingIndex.INDEX_ID + " is not registered");
  }

  /** The file element type of the language of a file type, or null for a file type of no language or parser. */
  public static @Nullable IFileElementType getFileElementType(@NotNull FileType fileType) {
    // Only a language file type can have a parser. Any other type yields null.
    if (!(fileType instanceof LanguageFileType languageFileType)) return null;
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(languageFileType.getLanguage());
    // A language with no parser definition also yields null.
    return definition == null ? null : definition.getFileNodeType();
  }
}
