package com.intellij.jpa;

/**
 * The versions of the JPA specification: the value names the version in the library descriptions, the title is shown
 * to the user.
 */
public enum JpaVersion {
  /**
   * Declared from the oldest version to the newest; for example JPA_2_1 has the value "2.1" and
   * the title "JPA 2.1".
   */
  JPA_1_0("1.0"),
  JPA_2_0("2.0"),
  JPA_2_1("2.1"),
  JPA_2_2("2.2"),
  JPA_3_0("3.0");

  private final String myValue;

  JpaVersion(String value) {
    myValue = value;
  }

  public String getValue() {
    return myValue;
  }

  public String getVersionTitle() {
    return "JPA " + myValue;
  }
}
