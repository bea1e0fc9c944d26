/*
 * Checks how the general web tab picks a web root for a new web facet, and that saving creates the
 * chosen folder on disk. Each facet is built on an anonymous Module whose only service is a root
 * manager that reports the temporary directory as its single content root. The tab is subclassed
 * so that its descriptor owner returns a fixed web.xml URL, or null when there is none. Building
 * the south panel is the step that assigns the root, and saveData then clears the modified state.
 */
package com.intellij.javaee.web.module.view.web.viewlets;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.javaee.web.facet.WebRootData;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ConfigureWebGeneralModuleViewletsTest {
  @TempDir Path myDir;

  private WebFacetImpl newFacet() {
    // The content root is the JUnit temporary directory, so every web root the tab derives is
    // expected to lie under it.
    VirtualFile contentRoot = VirtualFileManager.getInstance().findFileByUrl("file://" + myDir);
    Module module = new Module() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Any service other than ModuleRootManager returns null, so the facet can learn nothing
        // about the module except its content root.
        return serviceClass != ModuleRootManager.class ? null : serviceClass.cast(new ModuleRootManager() {
          @Override
          public VirtualFile[] getContentRoots() {
            return new VirtualFile[]{contentRoot};
          }
        });
      }
    };
    return (WebFacetImpl)WebFacetType.getInstance().createFacet(module, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
  }

  private static ConfigureWebGeneralModuleViewlets tab(WebFacetImpl facet, FacetEditorContext context, String webXmlUrl) {
    return new ConfigureWebGeneralModuleViewlets(facet, context) {
      {
        // An instance initializer runs after the superclass constructor, so this assignment
        // replaces whatever the constructor stored, and every descriptor lookup then yields the
        // given URL.
        myDescriptorsOwner = metaData -> webXmlUrl;
      }
    };
  }

  @Test
  void aNewFacetGetsTheFolderAboveWebInfOrAFreshWebFolderAsItsWebRoot() {
    FacetEditorContext context = new FacetEditorContext() {
      @Override
      public boolean isNewFacet() {
        return true;
      }

      @Override
      public ModuleRootModel getRootModel() {
        return new ModuleRootModel() {};
      }
    };
    WebFacetImpl withWebXml = newFacet();
    // Here web.xml sits at site/WEB-INF/web.xml, so the expected root is its grandparent folder,
    // site, mapped to "/".
    tab(withWebXml, context, "file://" + myDir + "/site/WEB-INF/web.xml").createSouthPanel();
    assertEquals(List.of(new WebRootData("file://" + myDir + "/site", "/")), withWebXml.getWebConfiguration().getWebRoots());

    WebFacetImpl first = newFacet();
    WebFacetImpl second = newFacet();
    // Neither tab is saved before the second one is built, so no web folder exists on disk when
    // the second facet is given web1 instead of web.
    tab(first, context, null).createSouthPanel();
    ConfigureWebGeneralModuleViewlets secondTab = tab(second, context, null);
    secondTab.createSouthPanel();
    assertEquals("file://" + myDir + "/web", first.getWebConfiguration().getWebRoots().get(0).getUrl());
    assertEquals("file://" + myDir + "/web1", second.getWebConfiguration().getWebRoots().get(0).getUrl());

    // The new root counts as unsaved until saveData, which must create web1 on disk and leave
    // isModified false afterwards.
    assertTrue(secondTab.isModified());
    secondTab.saveData();
    assertTrue(Files.isDirectory(myDir.resolve("web1")));
    assertFalse(secondTab.isModified());
  }
}
