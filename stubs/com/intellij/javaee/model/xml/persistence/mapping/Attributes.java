// Stand-in for the Java EE plug-in's Attributes (the attributes tag of an orm.xml object): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;

public interface Attributes extends DomElement {
  /**
   * Null here; real DOM adders create the tag.
   */
  default AttributeWithColumn addId() { return null; }

  default AttributeBase addEmbeddedId() { return null; }

  default AttributeWithColumn addBasic() { return null; }

  default AttributeWithColumn addVersion() { return null; }

  default RelationAttributeBase addManyToOne() { return null; }

  default RelationAttributeBase addOneToMany() { return null; }

  default RelationAttributeBase addOneToOne() { return null; }

  default RelationAttributeBase addManyToMany() { return null; }

  default AttributeBase addElementCollection() { return null; }

  default Embedded addEmbedded() { return null; }

  default AttributeBase addTransient() { return null; }
}
