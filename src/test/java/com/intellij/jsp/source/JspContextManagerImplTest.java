package com.intellij.jsp.source;

import com.intellij.jsp.JspContextManager;
import com.intellij.jsp.JspTestPages;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspContextManagerImplTest {
  @TempDir Path myDir;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();

  /** The temp folder is the project's content root; its pages are the ones the test writes. */
  private final Project myProject = new Project() {
    @Override
    public String getBasePath() {
      return myDir.toString();
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == PsiManager.class) return serviceClass.cast(new PsiManager() {
        @Override
        public Project getProject() {
          return myProject;
        }

        @Override
        public PsiFile findFile(VirtualFile file) {
          return myFiles.get(file);
        }

        @Override
        public PsiDirectory findDirectory(VirtualFile directory) {
          return new PsiDirectory() {
            @Override
            public String getName() {
              return directory.getName();
            }

            @Override
            public VirtualFile getVirtualFile() {
              return directory;
            }

            @Override
            public PsiFile findFile(String name) {
              return myFiles.get(directory.findChild(name));
            }
          };
        }
      });
      if (serviceClass == JspContextManager.class) return serviceClass.cast(myManager);
      if (serviceClass == JspFileIndex.class) return serviceClass.cast(new JspFileIndexImpl(this));
      return null;
    }
  };

  private JspContextManagerImpl myManager;

  private JspFile page(String name) throws IOException {
    Path path = Files.writeString(myDir.resolve(name), "<%@ include file=\"x.jspf\" %>");
    VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByUrl("file://" + path);
    JspFile file = JspTestPages.parse(virtualFile, PsiManager.getInstance(myProject));
    myFiles.put(virtualFile, file);
    return file;
  }

  @Test
  void configuredContextWinsOverTheFirstIncludingPage() throws IOException {
    JspContextManagerImpl manager = new JspContextManagerImpl(myProject);
    JspFile index = page("index.jsp");
    JspFile other = page("other.jsp");
    JspFile fragment = page("x.jspf");
    // Every page includes x.jspf, the fragment too; a page is never its own context.

    assertSame(index, manager.getContextFile(fragment));
    assertNull(manager.getConfiguredContextFile(fragment));
    assertArrayEquals(new BaseJspFile[]{index, other}, manager.getSuitableContextFiles(fragment));

    manager.setContextFile(fragment, other);
    assertTrue(manager.hasContextMappings());
    assertSame(other, manager.getContextFile(fragment));

    manager.setContextFile(fragment, null);
    assertFalse(manager.hasContextMappings());
  }

  @Test
  void mappingsSurviveSavingAndLoading() throws IOException {
    JspContextManagerImpl manager = new JspContextManagerImpl(myProject);
    JspFile fragment = page("menu.jspf");
    JspFile index = page("index.jsp");
    manager.setContextFile(fragment, index);

    JspContextManagerImpl.JspContextManagerState state = manager.getState();
    assertEquals(1, state.getMappings().size());
    assertEquals(fragment.getVirtualFile().getUrl(), state.getMappings().get(0).getAFileUrl());

    JspContextManagerImpl loaded = new JspContextManagerImpl(myProject);
    loaded.loadState(state);
    assertSame(index, loaded.getConfiguredContextFile(fragment));
  }

  @Test
  void mappingsToMissingFilesAreNotSaved() throws IOException {
    JspContextManagerImpl manager = new JspContextManagerImpl(myProject);
    JspFile fragment = page("menu.jspf");
    JspFile index = page("index.jsp");
    manager.setContextFile(fragment, index);
    Files.delete(myDir.resolve("index.jsp"));
    assertEquals(List.of(), manager.getState().getMappings());
  }

  @Test
  void renamingAndDeletingAContextMovesOrDropsItsMappings() throws IOException {
    JspContextManagerImpl manager = new JspContextManagerImpl(myProject);
    JspFile fragment = page("a.jspf");
    JspFile index = page("index.jsp");
    JspFile renamed = page("main.jsp");
    manager.setContextFile(fragment, index);

    manager.changeContext(index.getVirtualFile().getUrl(), renamed.getVirtualFile().getUrl());
    assertSame(renamed, manager.getConfiguredContextFile(fragment));

    manager.handleFileDeleted(renamed.getVirtualFile().getUrl());
    assertFalse(manager.hasContextMappings());
  }

  @Test
  void fileListenerFollowsRenamesAndDeletionsInOpenProjects() throws IOException {
    JspVirtualFileListener listener = new JspVirtualFileListener();
    myManager = new JspContextManagerImpl(myProject);
    ProjectManager.getInstance().openProject(myProject);
    try {
      JspFile fragment = page("a.jspf");
      JspFile index = page("index.jsp");
      JspFile renamed = page("main.jsp");
      assertNull(listener.prepareChange(List.of(new VFileDeleteEvent(index.getVirtualFile()))));

      myManager.setContextFile(fragment, index);
      AsyncFileListener.ChangeApplier rename =
        listener.prepareChange(List.of(new VFilePropertyChangeEvent(index.getVirtualFile(), "name", "index.jsp", "main.jsp")));
      rename.afterVfsChange();
      assertSame(renamed, myManager.getConfiguredContextFile(fragment));

      listener.prepareChange(List.of(new VFileDeleteEvent(renamed.getVirtualFile()))).afterVfsChange();
      assertFalse(myManager.hasContextMappings());
    }
    finally {
      ProjectManager.getInstance().closeProject(myProject);
    }
  }
}
