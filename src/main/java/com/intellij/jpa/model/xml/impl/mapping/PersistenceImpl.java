/*
 * Abstract root implementation of Persistence, adding no members beyond BaseRootImpl.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseRootImpl;
import com.intellij.javaee.model.xml.persistence.Persistence;

public abstract class PersistenceImpl extends BaseRootImpl implements Persistence {

}
