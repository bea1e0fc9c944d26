/*
 * Registers the trace run configuration type under the id "JavaScriptTraceType" with a single
 * factory. That factory creates TraceBrowserConfiguration templates named by the bundle's
 * configuration name and allows only one instance at a time. Being DumbAware, the type stays
 * available while indexes are being built.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationSingletonPolicy;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

import icons.SpyJSIcons;

import org.jetbrains.annotations.NotNull;

public final class TraceBrowserConfigurationType extends ConfigurationTypeBase implements DumbAware {

    public TraceBrowserConfigurationType() {
        super("JavaScriptTraceType",
                TraceBundle.message("configuration.name"),
                TraceBundle.message("configuration.description"),
                SpyJSIcons.Spy_js);

        // The one factory attached to this type; each new template configuration comes from it.
        addFactory(new ConfigurationFactory(this) {

            @NotNull
            @Override
            public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
                return new TraceBrowserConfiguration(project, this, TraceBundle.message("configuration.name"));
            }

            @NotNull
            @Override
            public RunConfigurationSingletonPolicy getSingletonPolicy() {
                // Starting this configuration again while it is running replaces the running
                // instance instead of starting a second one.
                return RunConfigurationSingletonPolicy.SINGLE_INSTANCE_ONLY;
            }

            @NotNull
            @Override
            public String getId() {
                // The factory id is stored with saved configurations; the only factory takes the
                // type's id.
                return "JavaScriptTraceType";
            }
        });
    }

    @Override
    public String getHelpTopic() {
        // Help topic id opened from the run configuration dialog.
        return "reference.dialogs.rundebug.JavaScriptTraceType";
    }
}
