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
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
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
  private static final String WEB_XML = "<web-app>\n  <servlet><servlet-name>cart</servlet-name></servlet>\n</web-app>";
  @TempDir Path myDir;
  /** Its folders are source folders, and javax.servlet.Servlet is on its class path. */
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      Object service = serviceClass == JavaPsiFacade.class ? new JavaPsiFacade() {
        @Override public PsiClass findClass(String name, GlobalSearchScope scope) { return name.equals("javax.servlet.Servlet") ? new PsiClass() { @Override public String getName() { return "Servlet"; } } : null; }
      } : serviceClass == ProjectFileIndex.class ? new ProjectFileIndex() {
        @Override public Module getModuleForFile(VirtualFile file) { return myModule; }
        @Override public boolean isInSourceContent(VirtualFile file) { return true; }
      } : null;
      return serviceClass.cast(service);
    }
  };
  private WebFacet myFacet;
  private final Module myModule = new Module() {
    @Override public Project getProject() { return myProject; }
    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
        @Override
        @SuppressWarnings("unchecked")
        public <F> F getFacetByType(FacetTypeId<F> typeId) { return typeId == WebFacet.ID ? (F)myFacet : null; }
      });
    }
  };

  /** Runs the action in the module of a web facet whose web.xml has one servlet; the dialog is accepted or cancelled. */
  private Path runAction(boolean accepted) throws IOException {
    Path webXml = Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF")).resolve("web.xml"), WEB_XML);
    WebFacetImpl facet = (WebFacetImpl)WebFacetType.getInstance().createFacet(myModule, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
    facet.addWebRootNoFire("file://" + myDir, "/");
    myFacet = facet;
    DialogWrapper.ourTestAnswer = dialog -> accepted;
    try {
      Map<String, Object> data = Map.of("project", myProject, "module", myModule);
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
    assertEquals("<web-app>\n  <servlet><servlet-name>cart</servlet-name></servlet>\n<servlet><servlet-name>NewServlet</servlet-name><servlet-class>NewServlet</servlet-class></servlet></web-app>",
                 Files.readString(webXml));
    assertEquals(List.of("cart: null", "NewServlet: NewServlet"), myFacet.getRoot().getServlets().stream()
      .map(servlet -> servlet.getServletName().getStringValue() + ": " + servlet.getServletClass().getStringValue()).toList());
  }

  @Test
  void updateEnablesTheActionInASourceFolderOfAModuleWithServlets() {
    myFacet = (WebFacetImpl)WebFacetType.getInstance().createFacet(myModule, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
    PsiDirectory folder = PsiManager.getInstance(myProject).findDirectory(LocalFileSystem.getInstance().findFileByPath(myDir.toString()));
    Map<String, Object> data = Map.of("project", myProject, "module", myModule, "psi.Element", folder);
    AnActionEvent event = new AnActionEvent(data::get, new Presentation());
    new CreateServletAction().update(event);
    assertTrue(event.getPresentation().isEnabled());
  }

  @Test
  void cancelledDialogLeavesWebXmlAsItIs() throws IOException {
    assertEquals(WEB_XML, Files.readString(runAction(false)));
  }
}
