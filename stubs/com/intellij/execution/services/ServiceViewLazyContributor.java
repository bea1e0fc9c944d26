// Stand-in for the IDE platform's ServiceViewLazyContributor: only what this project calls.
package com.intellij.execution.services;

/** A contributor whose services are asked for only when its node is expanded. */
public interface ServiceViewLazyContributor {
}
