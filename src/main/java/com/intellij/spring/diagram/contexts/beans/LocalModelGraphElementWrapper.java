/*
 * Base for every node kind in the local models graph. It holds one non-null wrapped element and
 * bases node identity on it, while subclasses supply the title, tooltip, icon, qualified name and
 * visitor dispatch.
 */
package com.intellij.spring.diagram.contexts.beans;

import com.intellij.spring.diagram.contexts.SpringLocalModelsDataModel;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Represents an element shown as a node in the local models graph.
 */
public abstract class LocalModelGraphElementWrapper<T>  {

    @NotNull
    protected final T myElement;

    protected LocalModelGraphElementWrapper(@NotNull T element) {
        this.myElement = element;
    }

    @NotNull
    public T getElement() {
        return myElement;
    }

    public abstract String getTitle();

    @Nls
    public abstract String getToolTip();

    public abstract Icon getIcon();

    public abstract String getQualifiedName();

    public abstract void accept(@NotNull SpringLocalModelsDataModel.RelatedVisitor visitor);

    /**
     * Two wrappers are equal only when they have the same runtime class and wrap equal elements,
     * so wrapping an element again gives the same node. hashCode uses the element alone to stay
     * consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        LocalModelGraphElementWrapper<?> wrapper = (LocalModelGraphElementWrapper<?>) o;
        if (!myElement.equals(wrapper.myElement))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return myElement.hashCode();
    }
}
