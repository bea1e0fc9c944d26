package com.intellij.lang.javascript.modules.imports;

/**
 * Where an import takes its names from: a module known by name, a file, a global.
 */
public interface JSModuleDescriptor {
}
