// Stand-in for the Java EE plug-in's JavaeePersistenceDescriptorsConstants: only what this project calls.
package com.intellij.javaee;

import com.intellij.util.descriptors.ConfigFileMetaData;

public final class JavaeePersistenceDescriptorsConstants {
  public static final ConfigFileMetaData PERSISTENCE_XML_META_DATA = new ConfigFileMetaData("persistence.xml", "persistence.xml");
  public static final ConfigFileMetaData ORM_XML_META_DATA = new ConfigFileMetaData("orm.xml", "orm.xml");

  private JavaeePersistenceDescriptorsConstants() {
  }
}
