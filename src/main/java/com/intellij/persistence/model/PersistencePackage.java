package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;

/**
 * A persistence unit: the set of mapped classes and mapping files one persistence context works on.
 */
public interface PersistencePackage extends CommonModelElement {
}
