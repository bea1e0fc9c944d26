package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.javaee.model.common.persistence.mapping.EntityMappings;

/**
 * The mappings of the annotation model: the annotated entities, superclasses, embeddables and listeners of a module.
 */
public interface JamEntityMappings extends EntityMappings, JamElement {
}
