package com.intellij.javaee.web.model.xml;

import com.intellij.lang.jsp.JspVersion;

/**
 * The versions of the web application descriptor (web.xml), each with the JSP version it comes with.
 */
public enum WebAppVersion {
  WebAppVersion_2_2("2.2", JspVersion.JSP_1_2),
  WebAppVersion_2_3("2.3", JspVersion.JSP_1_2),
  WebAppVersion_2_4("2.4", JspVersion.JSP_2_0),
  WebAppVersion_2_5("2.5", JspVersion.JSP_2_1),
  WebAppVersion_3_0("3.0", JspVersion.JSP_2_2),
  WebAppVersion_3_1("3.1", JspVersion.JSP_2_3),
  WebAppVersion_4_0("4.0", JspVersion.JSP_2_3),
  /**
   * values() and ordinal follow the declaration order, oldest first.
   */
  WebAppVersion_5_0("5.0", JspVersion.JSP_3_0);

  private final String myValue;
  private final JspVersion myJspVersion;

  WebAppVersion(String value, JspVersion jspVersion) {
    myValue = value;
    myJspVersion = jspVersion;
  }

  public String getValue() {
    return myValue;
  }

  public JspVersion getJspVersion() {
    return myJspVersion;
  }

  /** The version written in web.xml's version attribute; null for one not known. */
  public static WebAppVersion fromValue(String value) {
    for (WebAppVersion version : values()) {
      // An exact string match: "3.0" is found, but "3" or " 3.0" is not. A null value matches
      // nothing and gives null.
      if (version.myValue.equals(value)) return version;
    }
    return null;
  }
}
