/*
 * Modification counter for caches of tag library data in one project. It listens to virtual file
 * events and to PSI tree changes, and it bumps its count when a change may alter which tag
 * libraries exist or what they contain. Both listeners are registered in the constructor against
 * parentDisposable and live as long as it does. Every file creation and rename counts regardless
 * of type, while delete, move, copy and content changes count only for taglib-like names or jar
 * files. PSI edits count only inside taglib-like files.
 */
package com.intellij.jsp.source;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

class TaglibsModificationTracker extends SimpleModificationTracker implements ModificationTracker {
  @NonNls private static final String FACELETS_TAGLIB = ".taglib.xml";

  private final VirtualFileListener myFileListener = new VirtualFileListener() {
    public void fileCreated(@NotNull VirtualFileEvent event) {
      incModificationCount();
    }

    public void fileDeleted(@NotNull VirtualFileEvent event) {
      fileChanged(event);
    }

    public void fileMoved(@NotNull VirtualFileMoveEvent event) {
      fileChanged(event);
    }

    public void propertyChanged(@NotNull VirtualFilePropertyEvent event) {
      // A rename can move a file into or out of a taglib-like name, so every name change counts
      // without checking the old or new name.
      if (event.getPropertyName().equals(VirtualFile.PROP_NAME)) {
        incModificationCount();
      }
    }

    @Override
    public void fileCopied(@NotNull VirtualFileCopyEvent event) {
      fileChanged(event);
    }

    private void fileChanged(VirtualFileEvent event) {
      // For delete, move and copy, taglib files and jars count.
      final VirtualFile file = event.getFile();
      if (isTaglib(file.getName()) || "jar".equals(file.getExtension())) {
        incModificationCount();
      }
    }

    @Override
    public void contentsChanged(@NotNull VirtualFileEvent event) {
      final VirtualFile file = event.getFile();
      // A jar's content change counts the same as a descriptor edit, without looking inside the
      // jar.
      if (isTaglib(file.getName()) || "jar".equals(file.getExtension())) {
        incModificationCount();
      }
    }
  };

  private final PsiTreeChangeListener myPsiListener = new PsiTreeChangeAdapter() {
    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
      processChange(event.getFile());
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
      processChange(event.getFile());
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
      processChange(event.getFile());
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
      processChange(event.getFile());
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
      // These two property changes count project-wide, with no filter on any file.
      if ("propFileTypes".equals(event.getPropertyName()) || "propUnloadedPsi".equals(event.getPropertyName())) {
        incModificationCount();
      }
    }

    private void processChange(PsiFile file) {
      // Tree events not tied to a single file, such as directory changes, carry a null file and
      // are ignored.
      if (file == null) {
        return;
      }

      final VirtualFile virtualFile = file.getVirtualFile();
      if (virtualFile != null && isTaglib(virtualFile.getName())) {
        incModificationCount();
      }
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
      processChange(event.getFile());
    }
  };

  TaglibsModificationTracker(Project project, Disposable parentDisposable) {
    PsiManager.getInstance(project).addPsiTreeChangeListener(myPsiListener, parentDisposable);
    VirtualFileManager.getInstance().addVirtualFileListener(myFileListener, parentDisposable);
  }

  /**
   * Matches ".tld" descriptors, facelets ".taglib.xml" files and ".tag" tag files by
   * case-sensitive suffix; a null name never matches.
   */
  private static boolean isTaglib(@NonNls String name) {
    return name != null && (name.endsWith(TaglibProcessor.TLD_EXTENSION) || name.endsWith(FACELETS_TAGLIB) || name.endsWith(".tag"));
  }
}
