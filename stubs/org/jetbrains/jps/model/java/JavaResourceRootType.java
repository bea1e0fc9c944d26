// Stand-in for the build model's JavaResourceRootType: only what this project calls.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaResourceRootType implements JpsModuleSourceRootType<Object> {
  public static final JavaResourceRootType RESOURCE = new JavaResourceRootType();

  private JavaResourceRootType() {
  }
}
