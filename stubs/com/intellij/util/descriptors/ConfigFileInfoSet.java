// Stand-in for the IDE platform's ConfigFileInfoSet: only what this project calls.
package com.intellij.util.descriptors;

public class ConfigFileInfoSet {
  private final ConfigFileMetaDataProvider myMetaDataProvider;

  public ConfigFileInfoSet(ConfigFileMetaDataProvider metaDataProvider) {
    myMetaDataProvider = metaDataProvider;
  }

  public ConfigFileMetaDataProvider getMetaDataProvider() {
    return myMetaDataProvider;
  }

  private final java.util.List<ConfigFileInfo> myInfos = new java.util.ArrayList<>();

  public void addConfigFile(ConfigFileMetaData metaData, String url) {
    myInfos.add(new ConfigFileInfo(metaData, url));
  }

  public void replaceConfigFile(ConfigFileMetaData metaData, String url) {
    myInfos.removeIf(info -> info.getMetaData() == metaData);
    addConfigFile(metaData, url);
  }

  public ConfigFileInfo[] getConfigFileInfos() {
    return myInfos.toArray(new ConfigFileInfo[0]);
  }

  /** Adds the descriptor files the element lists (file tags with their URL), of the kinds the provider knows. */
  public void readExternal(org.jdom.Element element) {
    for (Object o : element.getChildren("deploymentDescriptor")) {
      org.jdom.Element child = (org.jdom.Element)o;
      String name = child.getAttributeValue("name");
      String url = child.getAttributeValue("url");
      for (ConfigFileMetaData metaData : myMetaDataProvider.getMetaData()) {
        if (metaData.getFileName().equals(name) && url != null) addConfigFile(metaData, url);
      }
    }
  }

  /** Writes a tag per descriptor file with its kind and URL. */
  public void writeExternal(org.jdom.Element element) {
    for (ConfigFileInfo info : myInfos) {
      org.jdom.Element child = new org.jdom.Element("deploymentDescriptor");
      child.setAttribute("name", info.getMetaData().getFileName());
      child.setAttribute("url", info.getUrl());
      element.addContent(child);
    }
  }
}
