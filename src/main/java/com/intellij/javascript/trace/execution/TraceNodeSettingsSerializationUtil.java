/*
 * Converts trace run settings to and from attributes on a single JDOM element. Paths and parameter
 * strings are written in system-independent form and turned back into system-dependent form on
 * read. On read, missing attributes become empty strings, the project interpreter, port 3547 or
 * false. Environment variables and trace limits are stored on the same element by
 * EnvironmentVariablesComponent and TraceLimits, so those two must use the same element on write
 * and read.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TraceNodeSettingsSerializationUtil {
  private static final String CONFIG = "config";

  private static final String PROXY_PORT = "proxy-port";
  private static final String NODE = "node";
  private static final String NODE_PARAMS = "node-params";
  private static final String APP_PARAMS = "app-params";
  private static final String APP = "app";
  private static final String WORKING_DIR = "working-dir";
  private static final String PASS_PARENT_ENV = "pass-parent-env";

  private TraceNodeSettingsSerializationUtil() {
  }

  /**
   * Builds settings from the element's attributes, applying defaults for absent ones.
   */
  public static TraceNodeRunConfigurationSettings readFromXml(@NotNull Element element) {
    NodeJsInterpreterRef interpreterRef = toNodeInterpreterRef(getAttrValue(element, NODE));
    String configPath = FileUtil.toSystemDependentName(StringUtil.notNullize(getAttrValue(element, CONFIG)));

    int proxyPort;
    String proxyPortAttrValue = getAttrValue(element, PROXY_PORT);
    // Only an absent attribute gets the default; an attribute that is present but empty or
    // non-numeric reaches parseInt, which throws NumberFormatException out of this method.
    if (proxyPortAttrValue == null) {
      // default proxy port
      proxyPort = 3547;
    }
    else {
      proxyPort = Integer.parseInt(proxyPortAttrValue);
    }

    Map<String, String> env = new HashMap<>();
    EnvironmentVariablesComponent.readExternal(element, env);

    String nodeParams = FileUtil.toSystemDependentName(StringUtil.notNullize(getAttrValue(element, NODE_PARAMS)));
    String appParams = FileUtil.toSystemDependentName(StringUtil.notNullize(getAttrValue(element, APP_PARAMS)));
    String appPath = FileUtil.toSystemDependentName(StringUtil.notNullize(getAttrValue(element, APP)));
    String workingDirPath = FileUtil.toSystemDependentName(StringUtil.notNullize(getAttrValue(element, WORKING_DIR)));
    // parseBoolean gives true only for "true" in any letter case, so an absent or other value
    // means the parent environment is not passed.
    boolean passParentEnv = Boolean.parseBoolean(StringUtil.notNullize(getAttrValue(element, PASS_PARENT_ENV), "false"));

    return new TraceNodeRunConfigurationSettings(proxyPort, configPath, TraceLimits.readExternal(element), interpreterRef, nodeParams,
                                                 workingDirPath, appPath, appParams, env, passParentEnv);
  }

  /**
   * A null or empty path selects the project-level interpreter; any other text is handed to
   * NodeJsInterpreterRef.create, which is how a reference name written by writeToXml is read back.
   */
  private static @NotNull NodeJsInterpreterRef toNodeInterpreterRef(@Nullable String path) {
    NodeJsInterpreterRef nodeInterpreterRef;
    if (StringUtil.isEmpty(path)) {
      nodeInterpreterRef = NodeJsInterpreterRef.createProjectRef();
    }
    else {
      nodeInterpreterRef = NodeJsInterpreterRef.create(path);
    }
    return nodeInterpreterRef;
  }

  /**
   * Returns null rather than an empty string when the attribute is missing, which readFromXml uses
   * to tell "absent" from "present but blank".
   */
  private static @Nullable String getAttrValue(Element element, String attrKey) {
    Attribute attribute = element.getAttribute(attrKey);
    return attribute != null ? attribute.getValue() : null;
  }

  /**
   * Writes every setting as an attribute, overwriting earlier values with the same names on this
   * element.
   */
  public static void writeToXml(@NotNull Element element, @NotNull TraceNodeRunConfigurationSettings settings) {
    element.setAttribute(CONFIG, FileUtil.toSystemIndependentName(settings.getConfigPath()));

    // Stores the interpreter's reference name, the form toNodeInterpreterRef accepts when reading.
    element.setAttribute(NODE, settings.getNodeInterpreterRef().getReferenceName());

    element.setAttribute(NODE_PARAMS, FileUtil.toSystemIndependentName(settings.getNodeParams()));
    element.setAttribute(APP, FileUtil.toSystemIndependentName(settings.getAppPath()));
    element.setAttribute(APP_PARAMS, FileUtil.toSystemIndependentName(settings.getAppParams()));
    element.setAttribute(WORKING_DIR, FileUtil.toSystemIndependentName(settings.getWorkingDir()));

    element.setAttribute(PROXY_PORT, String.valueOf(settings.getProxyPort()));

    EnvironmentVariablesComponent.writeExternal(element, settings.getEnv());
    element.setAttribute(PASS_PARENT_ENV, String.valueOf(settings.isPassParentEnv()));

    // Limits are written only when set, so settings without limits leave no limit data on the
    // element.
    if (settings.getTraceLimits() != null) {
      settings.getTraceLimits().writeExternal(element);
    }
  }
}
