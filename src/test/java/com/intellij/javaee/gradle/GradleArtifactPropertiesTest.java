/*
 * Tests the Gradle artifact properties provider and the properties it creates. It checks
 * availability for web and enterprise application artifact types, refused for a plain jar type. It
 * checks what the editor component shows before and after a project path is set. It also checks
 * that every stored value survives a getState/loadState round trip into a fresh instance.
 */
package com.intellij.javaee.gradle;

import com.intellij.javaee.ui.packaging.JavaeeApplicationArtifactType;
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.ui.ArtifactPropertiesEditor;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.JLabel;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class GradleArtifactPropertiesTest {
  private final GradleArtifactPropertiesProvider provider = new GradleArtifactPropertiesProvider();

  @Test
  void webAndEnterpriseArtifactsGetGradleProperties() {
    // Anonymous subclasses give concrete type instances; the ids and titles only label them.
    assertTrue(provider.isAvailableFor(new WebApplicationArtifactType("war", "Web Application: Archive") {}));
    assertTrue(provider.isAvailableFor(new JavaeeApplicationArtifactType("ear", "JavaEE Application: Archive") {}));
    assertFalse(provider.isAvailableFor(new ArtifactType("jar", "JAR") {}));
  }

  @Test
  void editorShowsTheProjectPathOnlyWhenSet() {
    GradleArtifactProperties properties = (GradleArtifactProperties)provider.createProperties(new WebApplicationArtifactType("war", "war") {});
    // With no project path set, the editor component has no child components at all.
    assertEquals(0, properties.createEditor(null).createComponent().getComponentCount());

    properties.setExternalProjectPath("/work/app");
    ArtifactPropertiesEditor editor = properties.createEditor(null);
    JComponent component = editor.createComponent();
    // The label comes first and the path value second, as two separate labels.
    assertEquals("Gradle project path", ((JLabel)component.getComponent(0)).getText());
    assertEquals("/work/app", ((JLabel)component.getComponent(1)).getText());
    // A freshly created editor reports no modification, even after a path was set beforehand.
    assertFalse(editor.isModified());
  }

  @Test
  void loadingAStateTakesAllStoredValues() {
    GradleArtifactProperties stored = new GradleArtifactProperties();
    stored.setExternalProjectPath("/work/app");
    stored.setManifest("META-INF/MANIFEST.MF");
    stored.setAdditionalFiles(Map.of("WEB-INF/web.xml", "/work/app/web.xml"));
    GradleArtifactProperties loaded = new GradleArtifactProperties();
    // The state of one instance is loaded into a new one; path, manifest and the additional-files
    // map must all arrive unchanged.
    loaded.loadState(stored.getState());
    assertEquals("/work/app", loaded.getExternalProjectPath());
    assertEquals("META-INF/MANIFEST.MF", loaded.getManifest());
    assertEquals(Map.of("WEB-INF/web.xml", "/work/app/web.xml"), loaded.getAdditionalFiles());
  }
}
