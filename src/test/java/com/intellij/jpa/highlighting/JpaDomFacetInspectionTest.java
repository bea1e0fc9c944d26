/*
 * Checks that JpaDomFacetInspection warns about a persistence.xml that no JPA facet of its module
 * lists as a persistence descriptor, and that the offered fix depends on whether any JPA facet
 * exists. check wraps the shared persistenceXml in a DOM file element under the module and records
 * each problem as "severity: message / first fix name". moduleWithFacets builds a project and
 * module whose FacetManager returns the live facets list. Facets added afterwards are therefore
 * seen by the next check without rebuilding the module.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.xml.XmlFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomElementProblemDescriptor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaDomFacetInspectionTest {
  /**
   * The single file under inspection; a facet that owns it must list this very object.
   */
  final VirtualFile persistenceXml = new LightVirtualFile("persistence.xml", null, "");
  /**
   * Collects results across check calls, so the test clears it between scenarios.
   */
  final List<String> problems = new ArrayList<>();
  final List<JpaFacet> facets = new ArrayList<>();
  /**
   * Must be set before check, which hands it to the DOM element.
   */
  Module module;

  /**
   * JPA facet whose single descriptor is the given file with the given meta data; it has no units,
   * mappings or persistence root.
   */
  JpaFacet facetListing(VirtualFile file, ConfigFileMetaData kind) {
    ConfigFile configFile = new ConfigFile() {
      @Override public XmlFile getPsiFile() { return null; }
      @Override public ConfigFileMetaData getMetaData() { return kind; }
      @Override public VirtualFile getVirtualFile() { return file; }
    };
    return new JpaFacet(null, module, "JPA", null, null) {
      @Override public ConfigFileContainer getDescriptorsContainer() { return null; }
      @Override public Persistence getPersistenceRoot() { return null; }
      @Override public Persistence getMergedPersistenceRoot() { return null; }
      @Override public String getDataSourceId(PersistencePackage unit) { return null; }
      @Override public List<? extends PersistencePackage> getPersistenceUnits() { return List.of(); }
      @Override public PersistenceMappings getEntityMappings(PersistencePackage unit) { return null; }
      @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit) { return null; }
      @Override public ModificationTracker getModificationTracker() { return null; }
      @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
      @Override public ConfigFile[] getDescriptors() { return new ConfigFile[]{configFile}; }
    };
  }

  /** Checks a persistence.xml of the module; the module's JPA facets are those in the list. */
  List<String> check() {
    XmlFile file = new XmlFile() {
      @Override public VirtualFile getVirtualFile() { return persistenceXml; }
    };
    DomFileElement<Persistence> element = new DomFileElement<>() {
      @Override public Persistence getRootElement() { return null; }
      @Override public XmlFile getFile() { return file; }
      @Override public Module getModule() { return module; }
    };
    DomElementAnnotationHolder holder = new DomElementAnnotationHolder() {
      @Override
      public void createProblem(DomElement e, HighlightSeverity severity, String message, LocalQuickFix... fixes) {
        // Only fixes[0] is read, so every reported problem must carry at least one fix.
        problems.add(severity + ": " + message + " / " + fixes[0].getName());
      }
      // Counts every problem collected so far, including those from earlier checks until the list
      // is cleared.
      @Override public int getSize() { return problems.size(); }
      @Override public DomElementProblemDescriptor createProblem(DomElement e, String message) { return null; }
    };
    new JpaDomFacetInspection().checkFileElement(element, holder);
    return problems;
  }

  @Test
  void aPersistenceXmlOutsideEveryJpaFacetIsReported() {
    // With no JPA facet at all, the fix offers to create one.
    module = moduleWithFacets();
    assertEquals(List.of("WARNING: File is not part of any JPA facet configuration / Create JPA facet and add to its configuration"), check());

    problems.clear();
    // A facet listing some other file as persistence.xml keeps the warning, but because a facet
    // now exists, the fix changes to adding the file to it.
    facets.add(facetListing(new LightVirtualFile("other.xml", null, ""), JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA));
    // the same file listed as a mapping file does not count either
    facets.add(facetListing(persistenceXml, JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA));
    assertEquals(List.of("WARNING: File is not part of any JPA facet configuration / Add to JPA facet configuration"), check());

    problems.clear();
    // Only this exact file, listed with persistence.xml meta data, clears the warning.
    facets.add(facetListing(persistenceXml, JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA));
    assertEquals(List.of(), check());
  }

  Module moduleWithFacets() {
    FacetManager facetManager = new FacetManager() {
      @Override @SuppressWarnings("unchecked")
      public <F> Collection<F> getFacetsByType(FacetTypeId<F> typeId) { return (Collection<F>)facets; }
    };
    List<Module> modules = new ArrayList<>();
    ModuleManager moduleManager = new ModuleManager(modules);
    Project project = new Project() {
      @Override public <T> T getService(Class<T> c) { return c == ModuleManager.class ? c.cast(moduleManager) : null; }
    };
    // The module refers to the project, so it is created after the project and only then put in
    // the manager's list.
    modules.add(new Module() {
      @Override public Project getProject() { return project; }
      @Override public <T> T getService(Class<T> c) { return c == FacetManager.class ? c.cast(facetManager) : null; }
    });
    return modules.get(0);
  }
}
