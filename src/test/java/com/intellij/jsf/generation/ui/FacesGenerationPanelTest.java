/*
 * Builds a faces generation panel over stubbed project, module, web facet and persistence facet,
 * then drives its Swing tree to check the collected settings. The stub project hands out a
 * FacesDomModelManager whose models point at real temp files. This lets the panel prefer the
 * config that lies inside a web root. The find helper walks the component tree, so checkboxes,
 * text fields and the table are reached by class and label text. Later tests cover a unit with no
 * entities and the web path chooser's visibility filter.
 */
package com.intellij.jsf.generation.ui;

import com.intellij.facet.Facet;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.ui.WebPathChooserDescriptor;
import com.intellij.jsf.generation.EntityGenerateInfo;
import com.intellij.jsf.generation.GenerateSettings;
import com.intellij.jsf.model.xml.FacesConfig;
import com.intellij.jsf.model.xml.FacesDomModelManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

/** The panel over a module with the entities Customer and Order and two faces-configs, one of them a class-path resource. */
class FacesGenerationPanelTest {
  /**
   * JUnit gives each test a fresh directory; dir and file create real paths under it so
   * LocalFileSystem can return VirtualFiles for them.
   */
  @TempDir Path myDir;

  @Test
  void thePanelGathersTheSettingsOfTheUnitsEntities() throws IOException {
    // This directory becomes the only web root, mapped to "/".
    VirtualFile web = dir("web");
    // One config sits under src/META-INF, outside the web root; the other sits under web/WEB-INF,
    // inside it.
    XmlFile resourceConfig = xmlFile(file("src/META-INF/faces-config.xml"));
    XmlFile webConfig = xmlFile(file("web/WEB-INF/faces-config.xml"));
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Only a FacesDomModelManager request is answered; any other service comes back null. The
        // models list has the resource config first and the web config second.
        return serviceClass != FacesDomModelManager.class ? null : serviceClass.cast(new FacesDomModelManager() {
          @Override public List<FacesConfig> getAllModels(Module module) { return List.of(model(resourceConfig), model(webConfig)); }
        });
      }
    };
    Module module = new Module() {
      @Override public Project getProject() { return project; }
    };
    WebFacet webFacet = new WebFacet() {
      @Override public Module getModule() { return module; }
      @Override public List<WebRoot> getWebRoots() { return List.of(new WebRoot(web.getUrl(), "/")); }
    };
    PersistencePackage unit = new PersistencePackage() {};
    // The persistence facet reports the entities Customer and Order, in that order.
    PersistenceFacet facet = facet(List.of(entity("Customer"), entity("Order")));

    FacesGenerationPanel panel = new FacesGenerationPanel(webFacet, facet, unit);
    List<EntityGenerateInfo> infos = panel.getEntityInfos();
    // Entity infos follow the facet's entity order.
    assertEquals(List.of("Customer", "Order"), infos.stream().map(EntityGenerateInfo::getEntityName).toList());
    assertTrue(infos.get(0).isDefaultSettings());
    GenerateSettings settings = panel.getGenerateSettings();
    // The web-root config is picked even though the resource config comes first in the model list.
    assertSame(webConfig, settings.getFacesConfig());
    assertEquals("ManagedBean", settings.getManagedBeanSuffix());
    assertTrue(settings.isAutoCreateNames());
    assertFalse(settings.isCreateSubdirectories());
    // OK stays disabled until a managed-bean package and a pages directory are set, as the end of
    // this test shows.
    assertFalse(panel.isOKActionEnabled());
    // The pages folder field starts with the placeholder text instead of a path.
    assertTrue(find(panel.getComponent(), JTextField.class).stream().anyMatch(field -> "<choose folder>".equals(field.getText())));

    AbstractButton subfolders = button(panel, "Create subfolders");
    AbstractButton autoNames = button(panel, "Automatically generate names");
    // The auto-names box is disabled while subfolders are off.
    assertFalse(autoNames.isEnabled());
    subfolders.doClick();
    assertTrue(autoNames.isEnabled());
    // Auto names starts on, so this click turns it off.
    autoNames.doClick();
    // The suffix field is found by its current text and renamed, so the next settings read must
    // return the new suffix.
    find(panel.getComponent(), JTextField.class).stream().filter(field -> "ManagedBean".equals(field.getText()))
      .findFirst().orElseThrow().setText("Controller");
    settings = panel.getGenerateSettings();
    assertTrue(settings.isCreateSubdirectories());
    assertFalse(settings.isAutoCreateNames());
    assertEquals("Controller", settings.getManagedBeanSuffix());
    // Turning subfolders off again switches auto names back on and disables the box, undoing the
    // click above.
    subfolders.doClick();
    assertTrue(panel.getGenerateSettings().isAutoCreateNames());
    assertFalse(autoNames.isEnabled());

    FacesGenerationTableView table = find(panel.getComponent(), FacesGenerationTableView.class).get(0);
    // Ticking column 0 of Order's row changes the very info object fetched earlier, so the infos
    // list is live, not a snapshot.
    table.getModel().setValueAt(true, 1, 0);
    assertFalse(infos.get(1).isDefaultSettings());

    // This is the settings object fetched before; filling in the package and pages directory on it
    // is enough to enable OK. The panel therefore reads these values from that object.
    settings.setManagedBeanPackage(new PsiPackage() {
      @Override public String getName() { return "shop.web"; }
    });
    settings.setPagesGenerateDirectory(web);
    assertTrue(panel.isOKActionEnabled());
  }

  @Test
  void thePanelOpensForAUnitWithoutEntities() {
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != FacesDomModelManager.class ? null : serviceClass.cast(new FacesDomModelManager() {
          @Override public List<FacesConfig> getAllModels(Module module) { return List.of(); }
        });
      }
    };
    Module module = new Module() {
      @Override public Project getProject() { return project; }
    };
    WebFacet webFacet = new WebFacet() {
      @Override public Module getModule() { return module; }
      @Override public List<WebRoot> getWebRoots() { return List.of(); }
    };
    FacesGenerationPanel panel = new FacesGenerationPanel(webFacet, facet(List.of()), new PersistencePackage() {});
    assertTrue(panel.getEntityInfos().isEmpty());
    assertFalse(panel.isOKActionEnabled());
  }

  @Test
  void theWebPathChooserShowsOnlyWhatLiesInAWebRoot() throws IOException {
    VirtualFile web = dir("web");
    // The chooser is given the same single web root as the panel test.
    WebPathChooserDescriptor descriptor =
      new WebPathChooserDescriptor(false, true, false, false, false, false, List.of(new WebRoot(web.getUrl(), "/")));
    // A folder below the web root is visible; src lies outside every root and is hidden.
    assertTrue(descriptor.isFileVisible(dir("web/pages"), false));
    assertFalse(descriptor.isFileVisible(dir("src"), false));
  }

  VirtualFile dir(String path) throws IOException {
    // Creates the directory and any missing parents, then refreshes the file system so the new
    // path resolves to a VirtualFile.
    return LocalFileSystem.getInstance().refreshAndFindFileByNioFile(Files.createDirectories(myDir.resolve(path)));
  }

  VirtualFile file(String path) throws IOException {
    Path file = myDir.resolve(path);
    Files.createDirectories(file.getParent());
    // Parents are created first, because writeString fails on a missing parent; the file gets a
    // minimal faces-config body.
    return LocalFileSystem.getInstance().refreshAndFindFileByNioFile(Files.writeString(file, "<faces-config/>"));
  }

  static XmlFile xmlFile(VirtualFile file) {
    // Minimal XmlFile that only knows its VirtualFile, enough for the panel to compare config
    // locations.
    return new XmlFile() {
      @Override public VirtualFile getVirtualFile() { return file; }
    };
  }

  static FacesConfig model(XmlFile file) {
    // The model's XML element reports the given file as its containing file, which ties each
    // FacesConfig back to its XmlFile; flows and navigation rules are empty.
    XmlElement element = new XmlElement() {
      @Override public PsiFile getContainingFile() { return file; }
    };
    return new FacesConfig() {
      @Override public XmlElement getXmlElement() { return element; }
      @Override public List<com.intellij.jsf.model.xml.flows.FlowDefinition> getFlowDefinitions() { return List.of(); }
      @Override public List<com.intellij.jsf.model.xml.navigationRules.NavigationRule> getNavigationRules() { return List.of(); }
    };
  }

  static PersistentEntity entity(String name) {
    // The entity's class is a PsiClass stub that only knows its name; the model helper is null.
    PsiClass psiClass = new PsiClass() {
      @Override public String getName() { return name; }
    };
    return new PersistentEntity() {
      @Override public GenericValue<PsiClass> getClazz() { return () -> psiClass; }
      @Override public PersistentObjectModelHelper getObjectModelHelper() { return null; }
    };
  }

  static PersistenceFacet facet(List<PersistentEntity> entities) {
    // Mapping helper listing the given entities and empty superclasses, embeddables and listeners.
    PersistenceMappingsModelHelper helper = new PersistenceMappingsModelHelper() {
      @Override public List<? extends PersistentEntity> getPersistentEntities() { return entities; }
      @Override public List<? extends PersistentSuperclass> getPersistentSuperclasses() { return List.of(); }
      @Override public List<? extends PersistentEmbeddable> getPersistentEmbeddables() { return List.of(); }
      @Override public List<? extends PersistenceListener> getPersistentListeners() { return List.of(); }
      @Override public PropertyMemberType getDeclaredAccess() { return null; }
    };
    // Local facet type: whatever unit is asked for, its entity mappings return the same helper, so
    // the unit passed to the panel does not matter.
    class JpaFacet extends Facet<Object> implements PersistenceFacet {
      @Override public List<? extends PersistencePackage> getPersistenceUnits() { return List.of(); }
      @Override public PersistenceMappings getEntityMappings(PersistencePackage unit) { return () -> helper; }
      @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit) { return null; }
      @Override public ModificationTracker getModificationTracker() { return ModificationTracker.NEVER_CHANGED; }
      @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
      @Override public ConfigFile[] getDescriptors() { return new ConfigFile[0]; }
    }
    return new JpaFacet();
  }

  static AbstractButton button(FacesGenerationPanel panel, String text) {
    // Takes the first button in the tree whose label matches exactly; orElseThrow fails the test
    // if none is found.
    return find(panel.getComponent(), AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }

  /**
   * Depth-first, pre-order walk: the component itself is checked before its children, so results
   * follow the tree order and the first match is the outermost one.
   */
  static <T> List<T> find(Component component, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(component)) found.add(type.cast(component));
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) found.addAll(find(child, type));
    }
    return found;
  }
}
