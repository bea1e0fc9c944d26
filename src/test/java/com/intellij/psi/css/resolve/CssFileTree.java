package com.intellij.psi.css.resolve;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

/** Directories and files made by the tests, with their virtual files; a file's type is given with it. */
public final class CssFileTree {
  private CssFileTree() {
  }

  /** Every directory is in the content root. */
  static final Project PROJECT = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      if (serviceClass != ProjectFileIndex.class) return null;
      ProjectFileIndex index = new ProjectFileIndex() {
        @Override
        public com.intellij.openapi.module.Module getModuleForFile(VirtualFile file) {
          return null;
        }

        @Override
        public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
          VirtualFile root = file;
          while (root.getParent() != null) root = root.getParent();
          return root;
        }
      };
      return serviceClass.cast(index);
    }
  };

  static final PsiManager MANAGER = new PsiManager() {
    @Override
    public Project getProject() {
      return PROJECT;
    }

    @Override
    public PsiDirectory findDirectory(VirtualFile file) {
      return file instanceof DirFile ? ((DirFile)file).dir : null;
    }
  };

  private static final class DirFile extends VirtualFile {
    final Dir dir;

    DirFile(Dir dir) {
      this.dir = dir;
    }

    @Override
    public String getName() {
      return dir.name;
    }

    @Override
    public String getPath() {
      return dir.parent == null ? "/" + dir.name : dir.parent.getVirtualFile().getPath() + "/" + dir.name;
    }

    @Override
    public boolean isDirectory() {
      return true;
    }

    @Override
    public VirtualFile getParent() {
      return dir.parent == null ? null : dir.parent.getVirtualFile();
    }

    @Override
    public VirtualFile[] getChildren() {
      List<VirtualFile> children = new ArrayList<>();
      for (PsiDirectory sub : dir.dirs) children.add(sub.getVirtualFile());
      for (PsiFile file : dir.files) children.add(file.getVirtualFile());
      return children.toArray(VirtualFile.EMPTY_ARRAY);
    }
  }

  public static final class Dir implements PsiDirectory {
    final String name;
    final Dir parent;
    final List<PsiDirectory> dirs = new ArrayList<>();
    final List<PsiFile> files = new ArrayList<>();
    private final VirtualFile myFile = new DirFile(this);

    public Dir(String name, Dir parent) {
      this.name = name;
      this.parent = parent;
      if (parent != null) parent.dirs.add(this);
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return myFile;
    }

    @Override
    public PsiManager getManager() {
      return MANAGER;
    }

    @Override
    public PsiDirectory getParentDirectory() {
      return parent;
    }

    @Override
    public PsiDirectory[] getSubdirectories() {
      return dirs.toArray(PsiDirectory.EMPTY_ARRAY);
    }

    @Override
    public PsiFile[] getFiles() {
      return files.toArray(PsiFile.EMPTY_ARRAY);
    }
  }

  public static class File implements PsiFile {
    final String name;
    final Dir dir;
    final FileType type;
    private final VirtualFile myFile;

    public File(Dir dir, String name, FileType type) {
      this.name = name;
      this.dir = dir;
      this.type = type;
      dir.files.add(this);
      myFile = new VirtualFile() {
        @Override
        public String getName() {
          return name;
        }

        @Override
        public String getPath() {
          return dir.getVirtualFile().getPath() + "/" + name;
        }

        @Override
        public VirtualFile getParent() {
          return dir.getVirtualFile();
        }

        @Override
        public FileType getFileType() {
          return type;
        }
      };
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public PsiDirectory getParent() {
      return dir;
    }

    @Override
    public PsiManager getManager() {
      return MANAGER;
    }

    @Override
    public FileType getFileType() {
      return type;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return myFile;
    }
  }

  public static FileType type(String name) {
    return () -> name;
  }
}
