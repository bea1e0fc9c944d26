/*
 * Tests the general editor tab on a configuration whose getter and setter use the test's provider
 * field, so apply shows up there directly: reset fills the text field, and applying blank text is
 * expected to store null and leave the tab unmodified.
 */
package com.intellij.jpa.facet.ui;

import com.intellij.jpa.facet.JpaFacetConfiguration;
import com.intellij.util.descriptors.ConfigFileInfoSet;
import org.junit.jupiter.api.Test;

import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

class JpaGeneralEditorTabTest {
  String provider = "org.hibernate.jpa.HibernatePersistenceProvider";

  @Test
  void editsTheDefaultProviderAndABlankFieldClearsIt() {
    JpaFacetConfiguration configuration = new JpaFacetConfiguration() {
      @Override public ConfigFileInfoSet getDescriptorsConfiguration() { return null; }
      @Override public Map<String, String> getUnitToDataSourceMap() { return Map.of(); }
      @Override public String getDefaultJPAProviderName() { return provider; }
      @Override public void setDefaultJPAProviderName(String defaultProvider) { provider = defaultProvider; }
      @Override public Map<String, String> getUnitToNamingStrategyMap() { return Map.of(); }
    };
    JpaGeneralEditorTab tab = new JpaGeneralEditorTab(configuration, null, null);
    // The provider text field is expected to be the panel's second child.
    JTextField field = (JTextField)((JPanel)tab.createComponent()).getComponent(1);
    tab.reset();
    assertEquals(provider, field.getText());
    assertFalse(tab.isModified());

    // Text made only of spaces counts as a change and applies as null, after which the tab again
    // matches the configuration.
    field.setText("  ");
    assertTrue(tab.isModified());
    tab.apply();
    assertNull(provider);
    assertFalse(tab.isModified());
  }
}
