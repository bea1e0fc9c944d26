/*
 * Checks the manager that chooses, for an included fragment, the page it is read in the context
 * of. The temp folder is the project's base path, and each page is written to disk and read
 * through the PSI manager, so include directives resolve between real files. Without a mapping,
 * the first including page is the context; a mapping set on the manager takes precedence and can
 * be removed by setting null. The tests also cover saving and loading mappings, dropping mappings
 * to deleted files, and following renames and deletions, both directly and through the VFS
 * listener of an open project.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspContextManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.ResolveState;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspContextManagerImplTest {
  /**
   * JUnit injects a new folder for each test; the anonymous project reads myDir only when
   * getBasePath is called, so the injection arriving after construction does not matter.
   */
  @TempDir Path myDir;

  /** The temp folder is the project's content root; its pages are the ones the test writes, read by the host's PSI manager. */
  private final Project myProject = new Project() {
    @Override
    public String getBasePath() {
      return myDir.toString();
    }
  };

  /**
   * Every page gets the same text including x.jspf, so each page written includes x.jspf.
   */
  private JspFile page(String name) throws IOException {
    Path path = Files.writeString(myDir.resolve(name), "<%@ include file=\"x.jspf\" %>");
    // The file URL is built from the absolute path, and the file is found through the VFS before
    // PSI is asked for it.
    return (JspFile)PsiManager.getInstance(myProject).findFile(VirtualFileManager.getInstance().findFileByUrl("file://" + path));
  }

  @Test
  void configuredContextWinsOverTheFirstIncludingPage() throws IOException {
    JspContextManagerImpl manager = new JspContextManagerImpl(myProject);
    JspFile index = page("index.jsp");
    JspFile other = page("other.jsp");
    JspFile fragment = page("x.jspf");
    // Every page includes x.jspf, the fragment too; a page is never its own context.

    assertSame(index, manager.getContextFile(fragment));
    // Nothing is configured yet, so the configured context is null while getContextFile falls back
    // to an including page.
    assertNull(manager.getConfiguredContextFile(fragment));
    assertArrayEquals(new BaseJspFile[]{index, other}, manager.getSuitableContextFiles(fragment));

    manager.setContextFile(fragment, other);
    assertTrue(manager.hasContextMappings());
    assertSame(other, manager.getContextFile(fragment));

    // Setting a null context removes the mapping rather than storing null.
    manager.setContextFile(fragment, null);
    assertFalse(manager.hasContextMappings());
  }

  @Test
  void aFragmentsJavaViewWalksTheDeclarationsOfItsIncludingPage() throws IOException {
    page("index.jsp");
    PsiFile java = page("x.jspf").getViewProvider().getPsi(JavaLanguage.INSTANCE);
    // the page includes x.jspf: at its include, the page's parameters and implicit variables are the fragment's context
    List<String> names = new ArrayList<>();
    // ArrayList.add returns true, so the processor never stops processing and processDeclarations
    // returns true.
    assertTrue(java.processDeclarations((element, state) -> names.add(((PsiVariable)element).getName()), ResolveState.initial(), null, java));
    // Only inclusion is checked, not order or an exact list; the collected names are the failure
    // message.
    assertTrue(names.containsAll(List.of("request", "response", "out", "pageContext")), names.toString());
  }

  @Test
  void mappingsSurviveSavingAndLoading() throws IOException {
    JspContextManagerImpl manager = new JspContextManagerImpl(myProject);
    JspFile fragment = page("menu.jspf");
    JspFile index = page("index.jsp");
    manager.setContextFile(fragment, index);

    // The saved state holds one mapping, keyed by the fragment's URL.
    JspContextManagerImpl.JspContextManagerState state = manager.getState();
    assertEquals(1, state.getMappings().size());
    assertEquals(fragment.getVirtualFile().getUrl(), state.getMappings().get(0).getAFileUrl());

    // A fresh manager on the same project turns the loaded URLs back into files.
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
    // The context file is deleted on disk after the mapping is set, and getState leaves out the
    // mapping whose file is missing.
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

    // changeContext takes the old and new URL; main.jsp already exists, so the new URL resolves.
    manager.changeContext(index.getVirtualFile().getUrl(), renamed.getVirtualFile().getUrl());
    assertSame(renamed, manager.getConfiguredContextFile(fragment));

    // Deleting the file a mapping points to drops that mapping.
    manager.handleFileDeleted(renamed.getVirtualFile().getUrl());
    assertFalse(manager.hasContextMappings());
  }

  @Test
  void fileListenerFollowsRenamesAndDeletionsInOpenProjects() throws IOException {
    JspVirtualFileListener listener = new JspVirtualFileListener();
    // The listener reaches the manager through the project's service, which is why the project is
    // opened before any events are sent.
    JspContextManagerImpl manager = (JspContextManagerImpl)JspContextManager.getInstance(myProject);
    ProjectManager.getInstance().openProject(myProject);
    try {
      JspFile fragment = page("a.jspf");
      JspFile index = page("index.jsp");
      JspFile renamed = page("main.jsp");
      // With no mappings yet, a delete event has nothing to change, so no applier is returned.
      assertNull(listener.prepareChange(List.of(new VFileDeleteEvent(index.getVirtualFile()))));

      manager.setContextFile(fragment, index);
      AsyncFileListener.ChangeApplier rename =
        listener.prepareChange(List.of(new VFilePropertyChangeEvent(index.getVirtualFile(), "name", "index.jsp", "main.jsp")));
      rename.afterVfsChange();
      assertSame(renamed, manager.getConfiguredContextFile(fragment));

      listener.prepareChange(List.of(new VFileDeleteEvent(renamed.getVirtualFile()))).afterVfsChange();
      assertFalse(manager.hasContextMappings());
    }
    finally {
      // Closing in finally keeps the opened project from staying open after a failed assertion.
      ProjectManager.getInstance().closeProject(myProject);
    }
  }
}
