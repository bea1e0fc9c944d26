package com.intellij.database.model.basic;

/**
 * A namespace that is loaded as a unit of its own, a database or a schema: the scope of what is loaded from the server
 * names such namespaces by their paths, so a rename of one changes what the scope must name.
 */
public interface BasicMateNamespace extends BasicNamespace {
}
