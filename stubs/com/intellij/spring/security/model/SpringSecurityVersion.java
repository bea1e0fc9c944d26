// Stand-in for the Spring Security plug-in's SpringSecurityVersion: only what this project calls.
package com.intellij.spring.security.model;

public enum SpringSecurityVersion {
  V_4_0_4
}
