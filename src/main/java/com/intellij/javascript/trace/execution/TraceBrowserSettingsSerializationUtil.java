/*
 * Converts between TraceBrowserRunConfigurationSettings and string attributes of a JDOM element,
 * one attribute per option, and delegates the trace limits to TraceLimits as a child element.
 * readFromXml supplies defaults for missing attributes, so an element lacking some of them still
 * loads. writeToXml writes either the config or the url attribute, depending on the has-config
 * flag.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Maps browser trace settings to and from attributes of a run configuration's element; a config path is written with
 * forward slashes and read back in the system's form, an absent attribute gives the default.
 */
final class TraceBrowserSettingsSerializationUtil {
  private static final String PROXY_PORT = "proxy-port";
  private static final String HAS_CONFIG = "has-config";
  private static final String SYSTEM_PROXY = "system-proxy";
  private static final String CONFIG = "config";
  private static final String URL = "url";
  private static final String NODE = "node";
  private static final String OPEN_BROWSER = "open-browser";
  private static final String BROWSER = "browser";

  private TraceBrowserSettingsSerializationUtil() {
  }

  static @NotNull TraceBrowserRunConfigurationSettings readFromXml(@NotNull Element element) {
    String port = element.getAttributeValue(PROXY_PORT);
    // A missing or empty port gives the default server port. A non-numeric value makes parseInt
    // throw NumberFormatException, which is not caught here.
    int proxyPort = StringUtil.isEmpty(port) ? TraceBrowserConfiguration.DEFAULT_TRACE_SERVER_PORT : Integer.parseInt(port);
    // parseBoolean yields false for null, so a missing has-config or open-browser attribute means
    // false.
    boolean hasConfig = Boolean.parseBoolean(element.getAttributeValue(HAS_CONFIG));
    String systemProxy = element.getAttributeValue(SYSTEM_PROXY);
    // Only the attribute matching the has-config flag is read; the other is ignored even if
    // present. A missing one becomes an empty string.
    String configOrUrl = hasConfig ? FileUtil.toSystemDependentName(StringUtil.notNullize(element.getAttributeValue(CONFIG)))
                                   : StringUtil.notNullize(element.getAttributeValue(URL));
    String node = element.getAttributeValue(NODE);
    NodeJsInterpreterRef interpreterRef = StringUtil.isEmpty(node) ? NodeJsInterpreterRef.createProjectRef() : NodeJsInterpreterRef.create(node);
    // System proxy is the one flag whose absence means true: null gives true, and only an explicit
    // value is parsed.
    return new TraceBrowserRunConfigurationSettings(proxyPort, hasConfig, systemProxy == null || Boolean.parseBoolean(systemProxy),
                                                    configOrUrl, interpreterRef, Boolean.parseBoolean(element.getAttributeValue(OPEN_BROWSER)),
                                                    element.getAttributeValue(BROWSER), TraceLimits.readExternal(element));
  }

  static void writeToXml(@NotNull Element element, @NotNull TraceBrowserRunConfigurationSettings settings) {
    element.setAttribute(PROXY_PORT, String.valueOf(settings.getProxyPort()));
    element.setAttribute(HAS_CONFIG, String.valueOf(settings.hasConfig()));
    element.setAttribute(SYSTEM_PROXY, String.valueOf(settings.isSystemProxyUsed()));
    // Only one of config and url is written. The other attribute, if the element already carries
    // it, is left as it was.
    if (settings.hasConfig()) {
      element.setAttribute(CONFIG, FileUtil.toSystemIndependentName(settings.getConfigPath()));
    }
    else {
      element.setAttribute(URL, settings.getUrl());
    }
    element.setAttribute(NODE, settings.getNodeInterpreterRef().getReferenceName());
    element.setAttribute(OPEN_BROWSER, String.valueOf(settings.needToOpenBrowser()));
    // A null browser id leaves the attribute out, so reading gives back null.
    if (settings.getBrowserId() != null) {
      element.setAttribute(BROWSER, settings.getBrowserId());
    }
    if (settings.getTraceLimits() != null) {
      settings.getTraceLimits().writeExternal(element);
    }
  }
}
