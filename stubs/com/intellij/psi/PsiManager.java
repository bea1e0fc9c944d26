// Stand-in for the IDE platform's PsiManager: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class PsiManager {
  public abstract @NotNull Project getProject();

  public boolean areElementsEquivalent(PsiElement a, PsiElement b) {
    return a == b || a != null && a.isEquivalentTo(b);
  }

  public static PsiManager getInstance(Project project) {
    PsiManager manager = project.getService(PsiManager.class);
    return manager != null ? manager : ourManagers.computeIfAbsent(project, p -> new PsiManager() {
      @Override
      public Project getProject() {
        return project;
      }
    });
  }

  /** The host's own manager of each project that registers none. */
  private static final java.util.Map<Project, PsiManager> ourManagers =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
  private final java.util.Map<VirtualFile, PsiFile> myFiles = new java.util.HashMap<>();
  /** Every manager, each of which reads a file to reparse anew. */
  private static final java.util.Set<PsiManager> ourAll =
    java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));

  {
    ourAll.add(this);
  }

  /** Each manager forgets the PSI of the files and of those in the folders among them: it reads them anew. */
  static void reparse(java.util.Collection<? extends VirtualFile> files) {
    synchronized (ourAll) {
      for (PsiManager manager : ourAll) {
        synchronized (manager.myFiles) {
          manager.myFiles.keySet().removeIf(known -> files.stream().anyMatch(f -> com.intellij.openapi.vfs.VfsUtilCore.isAncestor(f, known, false)));
        }
      }
    }
  }

  /** The extensions of the platform's XML file type. */
  private static final java.util.Set<String> XML_EXTENSIONS =
    java.util.Set.of("xml", "xsd", "tld", "xsl", "xslt", "wsdl", "jnlp", "fxml", "rng");

  /**
   * An XML file (.xml, .tld and the other extensions of the XML file type) read into its tags; any other file parsed
   * once, by the view provider or parser definition registered for the language of the file type plugin.xml registers
   * for its extension; a file of a binary type (an image, a file of no known type) is a binary file.
   */
  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    if (file.getExtension() == null || !XML_EXTENSIONS.contains(file.getExtension())) {
      synchronized (myFiles) {
        PsiFile known = myFiles.get(file);
        if (known != null) return known;
      }
      com.intellij.openapi.fileTypes.FileType fileType =
        com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByExtension(file.getExtension());
      if (!(fileType instanceof com.intellij.openapi.fileTypes.LanguageFileType type)) {
        // A text type with no language gives null here; the platform gives a plain text file.
        if (!fileType.isBinary()) return null;
        synchronized (myFiles) {
          return myFiles.computeIfAbsent(file, binary -> new com.intellij.psi.impl.file.PsiBinaryFileImpl(this, binary));
        }
      }
      com.intellij.lang.Language language = type.getLanguage();
      FileViewProviderFactory views = LanguageFileViewProviders.INSTANCE.forLanguage(language);
      PsiFile psi = (views != null ? views.createFileViewProvider(file, language, this, true)
                                   : new SingleRootFileViewProvider(this, file, true)).getPsi(language);
      if (psi != null) {
        synchronized (myFiles) {
          myFiles.put(file, psi);
        }
      }
      return psi;
    }
    try {
      // XML files are read anew on each call, so two calls give different objects; the platform
      // returns the same file while it stays valid.
      return new com.intellij.psi.impl.source.xml.XmlFileImpl(this, file, com.intellij.openapi.vfs.VfsUtilCore.loadText(file));
    }
    catch (java.io.IOException e) {
      return null;
    }
  }

  /** A folder of the file system, whose files are those this manager finds. */
  public PsiDirectory findDirectory(VirtualFile file) {
    return file == null || !file.isDirectory() ? null : new PsiDirectory() {
      @Override
      public String getName() {
        return file.getName();
      }

      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public PsiManager getManager() {
        return PsiManager.this;
      }

      @Override
      public Project getProject() {
        return PsiManager.this.getProject();
      }

      @Override
      public PsiDirectory getParentDirectory() {
        return findDirectory(file.getParent());
      }

      @Override
      public PsiDirectory[] getSubdirectories() {
        return java.util.Arrays.stream(file.getChildren()).filter(VirtualFile::isDirectory).map(PsiManager.this::findDirectory)
          .toArray(PsiDirectory[]::new);
      }

      @Override
      public PsiFile[] getFiles() {
        return java.util.Arrays.stream(file.getChildren()).map(PsiManager.this::findFile).filter(java.util.Objects::nonNull)
          .toArray(PsiFile[]::new);
      }

      /** A new empty file of the folder, written to the disk and read as this manager reads it. */
      @Override
      public PsiFile createFile(String name) {
        java.nio.file.Path path = file.toNioPath().resolve(name);
        try {
          java.nio.file.Files.createFile(path);
        }
        catch (java.io.IOException e) {
          throw new com.intellij.util.IncorrectOperationException(e.toString());
        }
        return PsiManager.this.findFile(com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl("file://" + path));
      }
    };
  }

  /**
   * Does nothing here, so files found before stay cached and only reparse forgets them; the
   * platform drops its PSI caches.
   */
  public void dropPsiCaches() {
  }

  public void dropResolveCaches() {
  }

  /** Listeners are not called here: no PSI changes under this stand-in. */
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, com.intellij.openapi.Disposable parentDisposable) {
  }
}
