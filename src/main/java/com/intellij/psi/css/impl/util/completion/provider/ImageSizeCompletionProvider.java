/*
 * Suggests values for width and height declarations taken from the pixel size of background images
 * used in the same CSS block. addCompletions climbs from the caret to the enclosing declaration
 * and block, then takes each background image URL in that block. A URL that resolves to exactly
 * one file gets its size from the image index. A data URI instead has its embedded bytes decoded
 * and the parsed size cached on the URI element. addCompletion then drops unknown or non-positive
 * sizes and adds one item for whichever dimension the property asks for.
 */
package com.intellij.psi.css.impl.util.completion.provider;

import com.google.common.collect.Iterables;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.css.util.CssImageUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.impl.util.completion.CssCompletionUtil;
import com.intellij.psi.css.util.CssUriUtil;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.io.URLUtil;

import java.util.Collection;

import org.intellij.images.index.ImageInfoIndex;
import org.intellij.images.util.ImageInfo;
import org.intellij.images.util.ImageInfoReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImageSizeCompletionProvider extends CompletionProvider<CompletionParameters> {

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull final ProcessingContext context,
                                @NotNull CompletionResultSet result) {
    PsiElement position = parameters.getPosition();

    CssDeclaration declaration = PsiTreeUtil.getParentOfType(position, CssDeclaration.class);
    if (declaration == null) return;

    String propertyName = declaration.getPropertyName();
    // The comparison ignores case, so "WIDTH" qualifies too; any other property produces no
    // suggestions.
    if (!"width".equalsIgnoreCase(propertyName) && !"height".equalsIgnoreCase(propertyName)) return;

    // Images are only searched in the block around the caret, so a background declared in another
    // rule contributes nothing.
    CssBlock block = PsiTreeUtil.getParentOfType(position, CssBlock.class);
    if (block == null) return;

    for (CssUri imageUri : CssImageUtil.findBackgroundImageUrlsInBlock(block)) {
      Collection<VirtualFile> files = CssImageUtil.getImageFiles(imageUri);

      // Only an unambiguous resolution is used: zero or several candidate files give null, and the
      // URI is then considered only if it is a data URI.
      VirtualFile file = files.size() == 1 ? Iterables.getFirst(files, null) : null;

      if (file != null) {
        ImageInfo imageInfo = ImageInfoIndex.getInfo(file, imageUri.getProject());
        // No indexed size for this file means no suggestion from it; the loop moves on to the next
        // URL.
        if (imageInfo == null) continue;

        addCompletion(result, propertyName, imageInfo, position.getManager().findFile(file));
      } else if (CssUriUtil.isDataUri(imageUri)) {
        // The parsed size is cached on the URI element with that element as the dependency, so the
        // bytes are decoded again only after it changes.
        ImageInfo imageInfo = CachedValuesManager.getCachedValue(imageUri, () -> {
          // If the value cannot be decoded the bytes are null, info stays null and addCompletion
          // adds nothing.
          byte[] bytes = URLUtil.getBytesFromDataUri(imageUri.getValue());
          ImageInfoReader.Info info = null;
          if (bytes != null) {
            try {
              // Any exception while reading the image is swallowed, so a malformed data URI just
              // yields no suggestion instead of failing completion.
              info = ImageInfoReader.getInfo(bytes);
            }
            catch (Exception ignored) {}
          }
          return CachedValueProvider.Result.create(info, imageUri);
        });

        addCompletion(result, propertyName, imageInfo, null);
      }
    }
  }

  /**
   * Adds at most one lookup item, because the property name cannot equal both words; for example,
   * a 120x80 image under a height declaration gives an item for 80.
   */
  private static void addCompletion(@NotNull final CompletionResultSet result,
                                    @NotNull final String propertyName,
                                    final @Nullable ImageInfo info,
                                    final @Nullable PsiFile psiImageFile) {
    if (info == null) return;
    // A size of zero or below is treated as unknown and suggests nothing.
    if (info.width <= 0 || info.height <= 0) return;

    if ("width".equalsIgnoreCase(propertyName)) {
      result.addElement(CssCompletionUtil.lookupItemForImageSize(info.width, psiImageFile));
    }
    if ("height".equalsIgnoreCase(propertyName)) {
      result.addElement(CssCompletionUtil.lookupItemForImageSize(info.height, psiImageFile));
    }
  }
}
