package com.intellij.docker;

/** The settings of a Docker server: how its engine is reached. */
public class DockerCloudConfiguration {
  private String myApiUrl;

  public String getApiUrl() {
    return myApiUrl;
  }

  public void setApiUrl(String apiUrl) {
    myApiUrl = apiUrl;
  }
}
