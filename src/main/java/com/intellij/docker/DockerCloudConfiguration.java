package com.intellij.docker;

import java.util.ArrayList;
import java.util.List;

/** The settings of a Docker server: how its engine is reached. */
public class DockerCloudConfiguration {
  private String myApiUrl;
  private String myCertificatesPath;
  private String myMachine;
  private String myCustomConfiguratorId;
  private List<DockerPathMapping> myPathMappings = new ArrayList<>();

  public String getApiUrl() {
    return myApiUrl;
  }

  public void setApiUrl(String apiUrl) {
    myApiUrl = apiUrl;
  }

  public String getCertificatesPath() {
    return myCertificatesPath;
  }

  public void setCertificatesPath(String certificatesPath) {
    myCertificatesPath = certificatesPath;
  }

  /** The docker-machine whose engine is used, or null when the engine is reached by its URL. */
  public String getMachine() {
    return myMachine;
  }

  public void setMachine(String machine) {
    myMachine = machine;
  }

  /** The id of the contributed connection configurator in use, or null for the built-in ways. */
  public String getCustomConfiguratorId() {
    return myCustomConfiguratorId;
  }

  public void setCustomConfiguratorId(String customConfiguratorId) {
    myCustomConfiguratorId = customConfiguratorId;
  }

  /**
   * Returns the held list itself, so changes to it change this configuration.
   */
  public List<DockerPathMapping> getPathMappings() {
    return myPathMappings;
  }

  public void setPathMappings(List<DockerPathMapping> pathMappings) {
    // Copied, so later changes to the caller's list do not reach this configuration; a null list
    // throws NullPointerException.
    myPathMappings = new ArrayList<>(pathMappings);
  }
}
