/*
 * Wraps a docker-java client config and answers each method it overrides by asking the wrapped
 * config. Host, API version, registry credentials, auth lookups, SSL settings and the object
 * mapper all come from the wrapped config unchanged. A command line facade is stored beside it at
 * construction.
 */
package com.intellij.docker.agent.auth;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.model.AuthConfig;
import com.github.dockerjava.api.model.AuthConfigurations;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.RemoteApiVersion;
import com.github.dockerjava.core.SSLConfig;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import java.net.URI;

/** The client config with the command line facade at hand for registry sign-ins; the rest is the wrapped config's. */
public class DockerClientConfigWithCustomAuth implements DockerClientConfig {
  private final DockerClientConfig myDelegate;
  private final DockerCliFacade myCliFacade;
  /**
   * Both arguments are kept as given, with no null checks, so a null delegate fails only on the
   * first forwarded call.
   */
  public DockerClientConfigWithCustomAuth(DockerCliFacade cliFacade, DockerClientConfig delegate) {
    myCliFacade = cliFacade;
    myDelegate = delegate;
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

  /**
   * Credentials for an image are resolved by the wrapped config alone; the stored facade takes no
   * part in this lookup.
   */
  @Override
  public AuthConfig effectiveAuthConfig(String imageName) { return myDelegate.effectiveAuthConfig(imageName); }

  @Override
  public AuthConfigurations getAuthConfigurations() { return myDelegate.getAuthConfigurations(); }

  @Override
  public SSLConfig getSSLConfig() { return myDelegate.getSSLConfig(); }

  @Override
  public ObjectMapper getObjectMapper() { return myDelegate.getObjectMapper(); }
}
