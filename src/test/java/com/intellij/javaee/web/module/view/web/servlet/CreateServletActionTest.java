/*
 * Tests CreateServletAction end to end. Accepting its dialog adds a servlet entry to web.xml and
 * to the facet's model, and cancelling leaves web.xml unchanged. update enables the action for a
 * package folder under a source root. The stub project finds classes only as class files under lib
 * within the asked scope, and maps files under src to the module. The module's one compile library
 * is that lib folder, and its FacetManager hands out the current myFacet. Each test sets myFacet
 * before the action runs, since the module reads it on each call.
 */
package com.intellij.javaee.web.module.view.web.servlet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateServletActionTest {
  /**
   * One existing servlet without a class, so the new entry has to be appended after it.
   */
  private static final String WEB_XML = "<web-app>\n  <servlet><servlet-name>cart</servlet-name></servlet>\n</web-app>";
  @TempDir Path myDir;
  /** Its folder src is the module's source root; its class finder finds the class files under lib in the scope asked. */
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      Object service = serviceClass == JavaPsiFacade.class ? new JavaPsiFacade() {
        @Override
        public PsiClass findClass(String name, GlobalSearchScope scope) {
          VirtualFile file = LocalFileSystem.getInstance().findFileByPath(myDir.resolve("lib/" + name.replace('.', '/') + ".class").toString());
          // A class is found only if its class file exists and the scope holds it, so
          // javax.servlet.Servlet is visible only through a scope that includes the module's
          // library.
          return file != null && scope.contains(file) ? new PsiClass() { @Override public String getName() { return "Servlet"; } } : null;
        }
      } : serviceClass == ProjectFileIndex.class ? new ProjectFileIndex() {
        // Files under src belong to the module; any other file has none.
        @Override public Module getModuleForFile(VirtualFile file) { return getSourceRootForFile(file) != null ? myModule : null; }
        @Override public boolean isInSourceContent(VirtualFile file) { return true; }
        @Override public VirtualFile getSourceRootForFile(VirtualFile file) {
          VirtualFile src = LocalFileSystem.getInstance().findFileByPath(myDir.resolve("src").toString());
          return VfsUtilCore.isAncestor(src, file, false) ? src : null;
        }
      } : null;
      return serviceClass.cast(service);
    }
  };
  private WebFacet myFacet;
  /** Its one library holds the class folder lib, where javax.servlet.Servlet is. */
  private final Module myModule = new Module() {
    @Override public Project getProject() { return myProject; }
    @Override
    public <T> T getService(Class<T> serviceClass) {
      LibraryOrderEntry library = new LibraryOrderEntry() {
        // The library's roots are the lib folder for every root type.
        @Override public Library getLibrary() { return type -> new VirtualFile[]{LocalFileSystem.getInstance().findFileByPath(myDir.resolve("lib").toString())}; }
        @Override public DependencyScope getScope() { return DependencyScope.COMPILE; }
        @Override public void setScope(DependencyScope scope) { }
        @Override public String getPresentableName() { return "servlet-api"; }
      };
      return serviceClass == ModuleRootManager.class ? serviceClass.cast(new ModuleRootManager() {
        @Override public OrderEntry[] getOrderEntries() { return new OrderEntry[]{library}; }
      }) : serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
        // Only the web facet id is answered; other facet types get null.
        @Override
        @SuppressWarnings("unchecked")
        public <F> F getFacetByType(FacetTypeId<F> typeId) { return typeId == WebFacet.ID ? (F)myFacet : null; }
      });
    }
  };

  /** The folder src/com/shop of the module's source root, with the servlet API's class file in lib. */
  private PsiDirectory shopFolder() throws IOException {
    // Creates an empty class file that the class finder above will report; Files.createFile fails
    // if the file already exists, which holds here because each test gets its own temporary
    // folder.
    Files.createFile(Files.createDirectories(myDir.resolve("lib/javax/servlet")).resolve("Servlet.class"));
    Path shop = Files.createDirectories(myDir.resolve("src/com/shop"));
    return PsiManager.getInstance(myProject).findDirectory(LocalFileSystem.getInstance().findFileByPath(shop.toString()));
  }

  /** Runs the action in the module of a web facet whose web.xml has one servlet; the dialog is accepted or cancelled. */
  private Path runAction(boolean accepted) throws IOException {
    Path webXml = Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF")).resolve("web.xml"), WEB_XML);
    // The facet's web root is myDir itself, so the WEB-INF/web.xml written above is its
    // descriptor.
    WebFacetImpl facet = (WebFacetImpl)WebFacetType.getInstance().createFacet(myModule, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
    facet.addWebRootNoFire("file://" + myDir, "/");
    myFacet = facet;
    // Every dialog returns the given answer without being shown; the finally block resets it so
    // later tests are not affected.
    DialogWrapper.ourTestAnswer = dialog -> accepted;
    try {
      // The keys are the platform's data ids for the project, the module and the selected PSI
      // element, which is the com/shop package folder.
      Map<String, Object> data = Map.of("project", myProject, "module", myModule, "psi.Element", shopFolder());
      new CreateServletAction().actionPerformed(new AnActionEvent(data::get, new Presentation()));
    }
    finally {
      DialogWrapper.ourTestAnswer = null;
    }
    return webXml;
  }

  @Test
  void acceptedDialogAddsTheServletToWebXml() throws IOException {
    Path webXml = runAction(true);
    // The new servlet is named NewServlet, and its class com.shop.NewServlet uses the package of
    // the chosen folder.
    assertEquals("<web-app>\n  <servlet><servlet-name>cart</servlet-name></servlet>\n<servlet><servlet-name>NewServlet</servlet-name><servlet-class>com.shop.NewServlet</servlet-class></servlet></web-app>",
                 Files.readString(webXml));
    // The facet's DOM model shows the edit too; the servlet that was already there has a null
    // class.
    assertEquals(List.of("cart: null", "NewServlet: com.shop.NewServlet"), myFacet.getRoot().getServlets().stream()
      .map(servlet -> servlet.getServletName().getStringValue() + ": " + servlet.getServletClass().getStringValue()).toList());
  }

  @Test
  void updateEnablesTheActionInASourceFolderOfAModuleWithServlets() throws IOException {
    // update needs no web.xml and no web root here, only a web facet on the module.
    myFacet = (WebFacetImpl)WebFacetType.getInstance().createFacet(myModule, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
    Map<String, Object> data = Map.of("project", myProject, "module", myModule, "psi.Element", shopFolder());
    AnActionEvent event = new AnActionEvent(data::get, new Presentation());
    new CreateServletAction().update(event);
    assertTrue(event.getPresentation().isEnabled());
  }

  @Test
  void cancelledDialogLeavesWebXmlAsItIs() throws IOException {
    // Cancelling leaves the file exactly as it was written.
    assertEquals(WEB_XML, Files.readString(runAction(false)));
  }
}
