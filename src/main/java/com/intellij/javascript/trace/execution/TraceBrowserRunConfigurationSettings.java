/*
 * Holds the options of one browser trace run in final fields set once by the constructor. To
 * change an option, a caller builds a new instance, as the editor does on apply. The config-path
 * and URL getters read the same field, so a caller must check hasConfig to know which meaning the
 * string has.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable settings of a browser trace run. One string holds what the trace starts from: the path of a config file
 * when {@link #hasConfig()}, else the URL of the page.
 */
public final class TraceBrowserRunConfigurationSettings {
  private final int myProxyPort;
  private final boolean myHasConfig;
  private final boolean mySystemProxyUsed;
  /**
   * Read by both getConfigPath and getUrl, and non-null by the constructor's contract.
   */
  private final String myConfigPathOrUrl;
  private final NodeJsInterpreterRef myNodeInterpreterRef;
  private final boolean myOpenBrowser;
  /**
   * Null means no browser was chosen. The serializer then writes no browser attribute, and reading
   * such an element yields null again.
   */
  private final String myBrowserId;
  /**
   * Null when the run has no limits. The serializer writes the limits child element only when this
   * is set.
   */
  private final TraceLimits myTraceLimits;

  public TraceBrowserRunConfigurationSettings(int proxyPort, boolean hasConfig, boolean systemProxyUsed,
                                              @NotNull String configPathOrUrl, @NotNull NodeJsInterpreterRef nodeInterpreterRef,
                                              boolean openBrowser, @Nullable String browserId, @Nullable TraceLimits traceLimits) {
    myProxyPort = proxyPort;
    myHasConfig = hasConfig;
    mySystemProxyUsed = systemProxyUsed;
    myConfigPathOrUrl = configPathOrUrl;
    myNodeInterpreterRef = nodeInterpreterRef;
    myOpenBrowser = openBrowser;
    myBrowserId = browserId;
    myTraceLimits = traceLimits;
  }

  public int getProxyPort() {
    return myProxyPort;
  }

  public boolean hasConfig() {
    return myHasConfig;
  }

  public boolean isSystemProxyUsed() {
    return mySystemProxyUsed;
  }

  public @NotNull String getConfigPath() {
    return myConfigPathOrUrl;
  }

  public @NotNull String getUrl() {
    return myConfigPathOrUrl;
  }

  public @NotNull NodeJsInterpreterRef getNodeInterpreterRef() {
    return myNodeInterpreterRef;
  }

  public boolean needToOpenBrowser() {
    return myOpenBrowser;
  }

  public @Nullable String getBrowserId() {
    return myBrowserId;
  }

  public @Nullable TraceLimits getTraceLimits() {
    return myTraceLimits;
  }
}
