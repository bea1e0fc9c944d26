// Stand-in for the IDE platform's VirtualFileManager: file:// URLs are found on the local disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;

import java.io.File;

public class VirtualFileManager {
  /**
   * Never changes in this stub, while the platform's tracker counts each change to the file tree.
   */
  public static final com.intellij.openapi.util.ModificationTracker VFS_STRUCTURE_MODIFICATIONS = com.intellij.openapi.util.ModificationTracker.NEVER_CHANGED;
  public static final com.intellij.util.messages.Topic<com.intellij.openapi.vfs.newvfs.BulkFileListener> VFS_CHANGES =
    new com.intellij.util.messages.Topic<>("VFS changes", com.intellij.openapi.vfs.newvfs.BulkFileListener.class);

  private final java.util.Map<String, VirtualFileSystem> myFileSystems = new java.util.concurrent.ConcurrentHashMap<>();

  /** The host registers a file system of a protocol. */
  public void registerFileSystem(VirtualFileSystem fileSystem) {
    myFileSystems.put(fileSystem.getProtocol(), fileSystem);
    if (fileSystem instanceof com.intellij.openapi.vfs.ex.dummy.DummyCachingFileSystem<?> caching) {
      for (com.intellij.openapi.project.Project project : com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects()) {
        caching.onProjectOpened(project);
      }
    }
  }

  public VirtualFileSystem getFileSystem(String protocol) {
    return myFileSystems.get(protocol);
  }

  public static VirtualFileManager getInstance() {
    return ApplicationManager.getApplication().getService(VirtualFileManager.class);
  }

  public VirtualFile findFileById(int id) {
    return com.intellij.openapi.vfs.newvfs.ManagingFS.getInstance().findFileById(id);
  }

  public VirtualFile findFileByUrl(String url) {
    if (!url.startsWith("file://")) return null;
    File file = new File(url.substring("file://".length()));
    return file.exists() ? LocalFile.of(file) : null;
  }

  private static final class LocalFile extends VirtualFile implements VirtualFileWithId {
    /** As in the host, one file of a path, with its user data and id, for every lookup. */
    private static final java.util.Map<File, LocalFile> ourFiles = new java.util.concurrent.ConcurrentHashMap<>();
    private final File myFile;
    private final int myId = com.intellij.openapi.vfs.newvfs.ManagingFS.assignId(this);

    static LocalFile of(File file) {
      return ourFiles.computeIfAbsent(file.toPath().toAbsolutePath().normalize().toFile(), LocalFile::new);
    }

    LocalFile(File file) {
      myFile = file;
    }

    @Override
    public int getId() {
      return myId;
    }

    @Override
    public String getName() {
      return myFile.getName();
    }

    @Override
    public String getPath() {
      return myFile.getPath().replace(File.separatorChar, '/');
    }

    @Override
    public boolean isDirectory() {
      return myFile.isDirectory();
    }

    @Override
    public long getLength() {
      return myFile.length();
    }

    @Override
    public long getTimeStamp() {
      return myFile.lastModified();
    }

    /** The type registered for the file's extension. */
    @Override
    public com.intellij.openapi.fileTypes.FileType getFileType() {
      return isDirectory() ? null : com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByExtension(getExtension());
    }

    @Override
    public VirtualFile getParent() {
      File parent = myFile.getParentFile();
      return parent == null ? null : of(parent);
    }

    @Override
    public VirtualFile[] getChildren() {
      File[] children = myFile.listFiles();
      if (children == null) return EMPTY_ARRAY;
      java.util.Arrays.sort(children);
      VirtualFile[] result = new VirtualFile[children.length];
      for (int i = 0; i < children.length; i++) result[i] = of(children[i]);
      return result;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof LocalFile other && other.myFile.equals(myFile);
    }

    @Override
    public int hashCode() {
      return myFile.hashCode();
    }
  }

  /** Listeners are not called here: no file system changes under this stand-in. */
  public void addVirtualFileListener(VirtualFileListener listener, com.intellij.openapi.Disposable parentDisposable) {
  }
}
