/*
 * Writes a facet configuration to a JDOM element, reads it into a fresh one and compares the
 * provider, both unit maps and the descriptors; an empty configuration is expected to read back a
 * null provider. A second test feeds raw XML text to the framework detector's file pattern.
 */
package com.intellij.jpa.facet;

import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.util.descriptors.ConfigFileInfo;
import com.intellij.util.indexing.FileContent;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JpaFacetTypeTest {
  @Test
  void theSettingsOfANewFacetSurviveWritingAndReading() throws Exception {
    JpaFacetType type = new JpaFacetType();
    // Cast to the implementation class, which is the one that offers writeExternal and
    // readExternal.
    JpaFacetConfigurationImpl written = (JpaFacetConfigurationImpl)type.createDefaultConfiguration();
    written.setDefaultJPAProviderName("Hibernate");
    written.getUnitToDataSourceMap().put("shop", "ds-1");
    written.getUnitToNamingStrategyMap().put("shop", "snake");
    written.getDescriptorsConfiguration().addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, "file:///p/persistence.xml");
    Element element = new Element("configuration");
    written.writeExternal(element);

    JpaFacetConfigurationImpl read = (JpaFacetConfigurationImpl)type.createDefaultConfiguration();
    read.readExternal(element);
    assertEquals("Hibernate", read.getDefaultJPAProviderName());
    assertEquals(written.getUnitToDataSourceMap(), read.getUnitToDataSourceMap());
    assertEquals(written.getUnitToNamingStrategyMap(), read.getUnitToNamingStrategyMap());
    ConfigFileInfo[] infos = read.getDescriptorsConfiguration().getConfigFileInfos();
    assertEquals(1, infos.length);
    // assertSame: the metadata read back must be the same constant object, not an equal copy.
    assertSame(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, infos[0].getMetaData());
    assertEquals("file:///p/persistence.xml", infos[0].getUrl());

    // with no provider name set, no provider tag is written and none is read back
    Element empty = new Element("configuration");
    ((JpaFacetConfigurationImpl)type.createDefaultConfiguration()).writeExternal(empty);
    JpaFacetConfigurationImpl fromEmpty = (JpaFacetConfigurationImpl)type.createDefaultConfiguration();
    fromEmpty.readExternal(empty);
    assertNull(fromEmpty.getDefaultJPAProviderName());
  }

  @Test
  void theDetectorLooksForXmlFilesWithAPersistenceRoot() {
    var pattern = new JpaFacetType.JpaFrameworkDetector().createSuitableFilePattern();
    // Accepted when the root element is persistence, with or without a prolog and attributes.
    assertTrue(pattern.accepts(content("<?xml version=\"1.0\"?>\n<persistence version=\"2.1\"><persistence-unit name=\"u\"/></persistence>")));
    assertTrue(pattern.accepts(content("<persistence/>")));
    // Rejected when persistence is only nested, and when the root is another element.
    assertFalse(pattern.accepts(content("<entity-mappings><persistence/></entity-mappings>")));
    assertFalse(pattern.accepts(content("<persistence-unit/>")));
  }

  static FileContent content(String text) {
    return new FileContent() {
      @Override public CharSequence getContentAsText() { return text; }
    };
  }
}
