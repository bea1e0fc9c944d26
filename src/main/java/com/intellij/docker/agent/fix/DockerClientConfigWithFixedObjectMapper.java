/*
 * Wraps a docker-java client config and forwards each overridden method to it except
 * getObjectMapper. That method answers with a copy of the wrapped config's mapper, made once at
 * construction. Settings changed on the copy stay within this config, and later changes to the
 * wrapped config's mapper are not seen here.
 */
package com.intellij.docker.agent.fix;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.model.AuthConfig;
import com.github.dockerjava.api.model.AuthConfigurations;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.RemoteApiVersion;
import com.github.dockerjava.core.SSLConfig;

import java.net.URI;

/** The wrapped client config with an object mapper of its own, so changes to it stay with this client. */
public class DockerClientConfigWithFixedObjectMapper implements DockerClientConfig {
  private final DockerClientConfig myDelegate;
  private final ObjectMapper myObjectMapper;
  public DockerClientConfigWithFixedObjectMapper(DockerClientConfig delegate) {
    myDelegate = delegate;
    // Jackson's copy gives a separate mapper with the same configuration. The delegate must return
    // a non-null mapper here, or construction fails.
    myObjectMapper = delegate.getObjectMapper().copy();
  }

  @Override
  public URI getDockerHost() { return myDelegate.getDockerHost(); }

  @Override
  public RemoteApiVersion getApiVersion() { return myDelegate.getApiVersion(); }

  @Override
  public String getRegistryUsername() { return myDelegate.getRegistryUsername(); }

  @Override
  public String getRegistryPassword() { return myDelegate.getRegistryPassword(); }

  @Override
  public String getRegistryEmail() { return myDelegate.getRegistryEmail(); }

  @Override
  public String getRegistryUrl() { return myDelegate.getRegistryUrl(); }

  @Override
  public AuthConfig effectiveAuthConfig(String imageName) { return myDelegate.effectiveAuthConfig(imageName); }

  @Override
  public AuthConfigurations getAuthConfigurations() { return myDelegate.getAuthConfigurations(); }

  @Override
  public SSLConfig getSSLConfig() { return myDelegate.getSSLConfig(); }

  @Override
  public ObjectMapper getObjectMapper() { return myObjectMapper; }
}
