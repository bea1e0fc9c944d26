package com.intellij.jsp.impl;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;

/**
 * Loads classes of the user's module (such as a TLD's validator) to run them.
 */
public final class UserClassLoader {
  private UserClassLoader() {
  }

  /**
   * The class of the name from the module's class path, or null. The module's compiled classes are not on a class
   * path here, so no class is found.
   */
  public static Class<?> loadClass(String className, Module module, XmlFile descriptorFile) {
    // Every caller gets null and must treat it as the class not being found.
    return null;
  }
}
