/*
 * Holds node behaviour shared by local Spring models. The tooltip is an HTML table built row by
 * row, with subclasses adding the context name and import counts through two hooks. create picks
 * the XML or annotation subclass from the model's runtime type, and visitors receive the model
 * through visitLocalModel.
 */
package com.intellij.spring.diagram.contexts.beans;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.spring.SpringBundle;
import com.intellij.spring.contexts.model.CacheableCommonSpringModel;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.contexts.model.LocalXmlModel;
import com.intellij.spring.diagram.contexts.SpringLocalModelsDataModel;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a local Spring model that is either a local xml or annotation model.
 */
public abstract class LocalModelWrapper<T extends LocalModel> extends LocalModelGraphElementWrapper<T> {

    protected LocalModelWrapper(@NotNull T element) {
        super(element);
    }

    @Override
    public String getToolTip() {
        // Rows appear in this order: context, beans, component scans, then the subclass's import
        // rows, and any count row with a value of zero is left out.
        @NlsSafe StringBuilder sb = new StringBuilder();

        sb.append("<html><table>");
        addTr(sb, SpringBundle.message("model.diagram.element.tooltip.contexts"), getLocalModelQualifiedName());
        // The cast requires the wrapped model to also be a CacheableCommonSpringModel, otherwise a
        // ClassCastException is thrown here while the tooltip is built.
        addTr(sb, SpringBundle.message("model.diagram.element.tooltip.beans"), ((CacheableCommonSpringModel) myElement).getLocalBeans().size());
        addTr(sb, SpringBundle.message("model.diagram.element.tooltip.component.scans"), myElement.getPackagesScans().size());
        addImportsInformation(sb);
        sb.append("</table></html>");

        return sb.toString();
    }

    @NotNull
    public T getElement() {
        return super.getElement();
    }

    protected abstract void addImportsInformation(StringBuilder sb);

    @NotNull
    protected abstract String getLocalModelQualifiedName();

    /**
     * Rows with a size of zero or less are skipped, and a size of 3 is passed on as the text "3".
     */
    protected static void addTr(@NotNull StringBuilder sb, @NotNull @Nls(capitalization = Nls.Capitalization.Title) String title, int size) {
        if (size > 0) {
            addTr(sb, title, String.valueOf(size));
        }
    }

    /**
     * Appends one row with the title in bold followed by a colon. For title T and value 3 it
     * writes <tr><td><strong>T:</strong></td><td>3</td></tr>.
     */
    protected static void addTr(@NotNull StringBuilder sb, @NotNull @Nls(capitalization = Nls.Capitalization.Title) String title, @NotNull @NlsSafe String value) {
        sb.append("<tr><td><strong>");
        sb.append(title);
        sb.append(":</strong></td><td>");
        sb.append(value);
        sb.append("</td></tr>");
    }

    @NotNull
    public static LocalModelWrapper create(@NotNull LocalModel model) {
        // Any model that is neither XML nor annotation based raises IllegalArgumentException
        // naming its config and class, so this method never returns null.
        if (model instanceof LocalXmlModel) {
            return new LocalXmlModelWrapper((LocalXmlModel) model);
        } else if (model instanceof LocalAnnotationModel) {
            return new LocalAnnotationModelWrapper((LocalAnnotationModel) model);
        }
        throw new IllegalArgumentException(String.format("Spring local model '%s' is '%s' while only XML and Annotation models are supported", model.getConfig(), model.getClass().getName()));
    }

    @Override
    public Icon getIcon() {
        // The node icon is the config element's icon, requested with flags 0.
        return myElement.getConfig().getIcon(0);
    }

    @Override
    public void accept(@NotNull SpringLocalModelsDataModel.RelatedVisitor visitor) {
        visitor.visitLocalModel(myElement);
    }
}
