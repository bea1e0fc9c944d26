// Stand-in for the build model's JpsModuleSourceRootType: only what this project calls.
package org.jetbrains.jps.model.module;

public interface JpsModuleSourceRootType<P> {
}
