// Stand-in for the Java EE plug-in's DeploymentDescriptorsConstants: only what this project calls.
package com.intellij.javaee;

import com.intellij.util.descriptors.ConfigFileMetaData;

public interface DeploymentDescriptorsConstants {
  ConfigFileMetaData WEB_XML_META_DATA = new ConfigFileMetaData("Web Module Deployment Descriptor", "web.xml");
}
