// Stand-in for the IDE platform's BaseJspManager (the built-in JSP action and directive libraries): only what this project calls.
package com.intellij.lang.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

public class BaseJspManager {
  private static final BaseJspManager INSTANCE = new BaseJspManager();

  public static BaseJspManager getInstance(Project project) {
    return INSTANCE;
  }

  /** The jsp: actions of the version; not loaded under this stand-in. */
  public XmlNSDescriptor getActionsLibrary(JspVersion version) {
    return null;
  }

  /**
   * This is always null here, even for directive names the platform knows.
   */
  public XmlElementDescriptor getDirectiveDescriptorByName(String name, JspVersion version) {
    return null;
  }
}
