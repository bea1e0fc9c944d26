// Stand-in for the IDE platform's FileReferenceSet: only what this project calls. The path is split at '/' into
// one reference a segment; the first segment resolves in the default contexts, the directory of the file that
// holds the path.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import com.intellij.psi.ElementManipulators;

public class FileReferenceSet {
  private final String myPathString;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private final FileType[] mySuitableFileTypes;
  private FileReference[] myReferences;

  public FileReferenceSet(@NotNull PsiElement element) {
    this(ElementManipulators.getValueText(element), element, ElementManipulators.getOffsetInElement(element), null, true);
  }

  public FileReferenceSet(String str, @NotNull PsiElement element, int startInElement, PsiReferenceProvider provider,
                          boolean caseSensitive) {
    this(str, element, startInElement, provider, caseSensitive, true);
  }

  /**
   * The provider and endingSlashNotAllowed are kept nowhere and change nothing here, unlike the
   * platform, where endingSlashNotAllowed affects how a trailing slash is treated. So "a/" still
   * splits into the segments "a" and "".
   */
  public FileReferenceSet(String str, @NotNull PsiElement element, int startInElement, PsiReferenceProvider provider,
                          boolean caseSensitive, boolean endingSlashNotAllowed, FileType @Nullable ... suitableFileTypes) {
    myPathString = str;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
    mySuitableFileTypes = suitableFileTypes == null ? new FileType[0] : suitableFileTypes;
  }

  public @NotNull PsiElement getElement() {
    return myElement;
  }

  public String getPathString() {
    return myPathString;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  public boolean isAbsolutePathReference() {
    return myPathString.startsWith("/");
  }

  public FileType @NotNull [] getSuitableFileTypes() {
    return mySuitableFileTypes;
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  public FileReference @NotNull [] getAllReferences() {
    if (myReferences == null) {
      List<FileReference> references = new ArrayList<>();
      int start = isAbsolutePathReference() ? 1 : 0;
      int index = 0;
      while (start <= myPathString.length()) {
        int end = myPathString.indexOf('/', start);
        if (end < 0) end = myPathString.length();
        FileReference reference = createFileReference(new TextRange(myStartInElement + start, myStartInElement + end), index++,
                                                      myPathString.substring(start, end));
        if (reference != null) references.add(reference);
        start = end + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }

  public @Nullable FileReference getLastReference() {
    FileReference[] references = getAllReferences();
    return references.length == 0 ? null : references[references.length - 1];
  }

  /** Where the first segment is looked up; none for an absolute path. */
  public @NotNull Collection<PsiFileSystemItem> getDefaultContexts() {
    // An absolute path gets no contexts here, so its first segment never resolves. The platform's
    // set looks such a path up from root directories instead.
    if (isAbsolutePathReference()) return Collections.emptyList();
    return computeDefaultContexts();
  }

  public @NotNull Collection<PsiFileSystemItem> computeDefaultContexts() {
    return getParentDirectoryContext();
  }

  protected @NotNull Collection<PsiFileSystemItem> getParentDirectoryContext() {
    PsiFile file = myElement.getContainingFile();
    PsiDirectory directory = file == null ? null : file.getOriginalFile().getContainingDirectory();
    return directory == null ? Collections.emptyList() : Collections.singletonList(directory);
  }

  /** Which items completion offers: all of them. */
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }

  /** Whether a path also resolves from the file that includes this one. */
  protected boolean useIncludingFileAsContext() {
    return true;
  }

  public FileReferenceSet(String pathString, PsiElement element, int startInElement) {
    this(pathString, element, startInElement, null, true);
  }
}
