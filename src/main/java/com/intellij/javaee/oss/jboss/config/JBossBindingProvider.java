/*
 * Reads service binding information from one JBoss bean XML file, found through a
 * JBossConfigFileProvider by relative path when the provider is constructed. Each query subclasses
 * ConfigFileWrapper and walks the parsed root in doGet, then calls get on the stored file. getPort
 * searches the StandardBindings bean for a service's port, and getCurrentBindingSetName extracts
 * the set name from a property expression. getBindingSets lists the ServiceBindingSet beans with
 * their port offsets. Each method yields null when nothing matches.
 */
package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.oss.util.ConfigFileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

public class JBossBindingProvider {
  private final File myFile;
  /**
   * Used only by getCurrentBindingSetName to locate the bean holding the active binding set
   * expression.
   */
  private final String myBeanName;

  public JBossBindingProvider(JBossConfigFileProvider fileProvider, String relativePath, String beanName) {
    myFile = fileProvider.getConfigFile(relativePath);
    myBeanName = beanName;
  }

  public File getFile() {
    return myFile;
  }

  @Nullable
  public Integer getPort(final JBossPortHandler portHandler, final JavaeeServerModel serverModel) {
    // Walks the StandardBindings bean, then its constructor, parameter and set, and scans each
    // child bean for a serviceName property equal to the handler's service name. The first bean
    // that also has a port property returns its value parsed by JBossPortConfig.parsePort against
    // the server model.
    return new ConfigFileWrapper<Integer>() {
      @Override
      protected Integer doGet(Element root) {
        Element bean = getChild(root, "bean", "name", "StandardBindings");
        if (bean == null) {
          return null;
        }
        Element set = getChild(getChild(getChild(bean, "constructor"), "parameter"), "set");
        for (Element child : getChildren(set, "bean")) {
          Element e = getChild(child, "property", "name", "serviceName");
          if (e != null && portHandler.getServiceName().equals(e.getTextTrim())) {
            // When the handler asks for it, the bindingName property must equal "port" ignoring
            // case, otherwise the next bean is tried.
            if (portHandler.checkBindingName()) {
              e = getChild(child, "property", "name", "bindingName");
              if (e == null || !"port".equalsIgnoreCase(e.getTextTrim())) {
                continue;
              }
            }
            e = getChild(child, "property", "name", "port");
            if (e == null) continue;
            return JBossPortConfig.parsePort(e.getTextTrim(), serverModel);
          }
        }
        return null;
      }
    }.get(myFile);
  }

  @Nullable
  public String getCurrentBindingSetName() {
    return new ConfigFileWrapper<String>() {
      @Override
      protected String doGet(Element root) {
        Element bean = getChild(root, "bean", "name", myBeanName);
        if (bean != null) {
          Element constructor = getChild(bean, "constructor");
          String val = getChild(constructor, "parameter").getTextTrim();
          // Example: the text ${jboss.service.binding.set:ports-01} yields ports-01; any text not
          // in exactly this form yields null.
          Matcher m = Pattern.compile("\\$\\{jboss\\.service\\.binding\\.set:(.+)\\}").matcher(val);
          if (m.matches()) return m.group(1);
        }
        return null;
      }
    }.get(myFile);
  }

  @Nullable
  public List<JBossBindingSet> getBindingSets() {
    final List<JBossBindingSet> result = new ArrayList<JBossBindingSet>();
    // The wrapper is used only to fill result; its doGet always returns null.
    new ConfigFileWrapper() {
      @Override
      protected Object doGet(Element root) {
        // The class attribute is matched as a regular expression, so any class ending in
        // .ServiceBindingSet counts.
        List<Element> ss = getChildren(root, "bean", "class", ".*\\.ServiceBindingSet");
        for (Element e : ss) {
          List<Element> ps = getChildren(getChild(e, "constructor"), "parameter");
          // Only beans with exactly four constructor parameters count; the first gives the name
          // and the third is parsed as the integer.
          if (ps.size() == 4) {
            result.add(
              new JBossBindingSet(ps.get(0).getTextTrim(), Integer.valueOf(ps.get(2).getTextTrim())));
          }
        }
        return null;
      }
    }.get(myFile);
    // An empty result is reported as null rather than an empty list.
    return result.isEmpty() ? null : result;
  }

}
