/*
 * Builds a run configuration that starts a Node.js trace server script on a proxy port and points
 * it either at a trace config file or at a URL to open in a browser. All options live in one
 * settings object that is replaced as a whole, and each replacement clears the cached config file.
 * At launch, getState validates through checkConfiguration, createCommandLine builds the node
 * process, and configurationStarted starts the system proxy and browser. configurationStopped
 * stops the proxy again. Settings are persisted as XML, and a refactoring listener follows the
 * config file when it moves.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configuration.CompatibilityAwareRunProfile;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RefactoringListenerProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.RunConfigurationWithSuppressedDefaultRunAction;
import com.intellij.ide.browsers.BrowserStarter;
import com.intellij.ide.browsers.StartBrowserSettings;
import com.intellij.ide.browsers.WebBrowserManager;
import com.intellij.javascript.debugger.execution.JavaScriptDebugConfiguration;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.systemProxy.ProxyConfigurator;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.UndoRefactoringElementAdapter;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class TraceBrowserConfiguration extends TraceRunConfiguration implements
        RunConfigurationWithSuppressedDefaultRunAction,
        RefactoringListenerProvider, CompatibilityAwareRunProfile {

    /**
     * Port the trace server listens on when a configuration is first created.
     */
    public static final int DEFAULT_TRACE_SERVER_PORT = 3546;

    /**
     * Arguments follow the order of the rebuild in the refactoring listener: port 3546, false for
     * the flag that is set true when a config file is tracked, true for system proxy use, an empty
     * path-or-URL string, the project interpreter, no browser opening, null browser id and null
     * trace limits.
     */
    private TraceBrowserRunConfigurationSettings mySettings = new TraceBrowserRunConfigurationSettings(
            DEFAULT_TRACE_SERVER_PORT,
            false, true,
            "", NodeJsInterpreterRef.createProjectRef(),
            false, null, null);

    /**
     * Cached result of getConfigFile; null both before the lookup and when the file was not found,
     * so a missing file is looked up again on the next call.
     */
    private VirtualFile myConfigFile;

    public TraceBrowserConfiguration(Project project, @NotNull ConfigurationFactory factory, String name) {
        super(project, factory, name);
    }

    @Override
    @NotNull
    public JSONObject getConfigJson() {
        // With a config file the JSON is {"path": configPath}; otherwise it is {"url": url}, and
        // trace limits, when set, add their own keys to the same map.
        boolean hasConfigurationFile = mySettings.hasConfig();
        String config = hasConfigurationFile ? mySettings.getConfigPath() : mySettings.getUrl();

        HashMap<String, Object> values = new HashMap<>();
        if (!hasConfigurationFile) {
            // Only URLs are normalized, e.g. "C:\app\index.html" becomes "C:/app/index.html";
            // config paths pass through unchanged.
            config = config.replace("\\", "/");
        }

        values.put(hasConfigurationFile ? "path" : "url", config);

        if (mySettings.getTraceLimits() != null) {
            mySettings.getTraceLimits().addToConfigJson(values);
        }
        return new JSONObject(values);
    }

    @Override
    @NotNull
    public GeneralCommandLine createCommandLine() throws ExecutionException {
        final NodeJsInterpreter interpreter = mySettings.getNodeInterpreterRef().resolveNotNull(getProject());
        final int serverPort = mySettings.getProxyPort();
        // DEBUG_SPY_JS optionally gives a port for debugging the trace server itself; a missing or
        // unparseable value yields -1, which counts as not set.
        final int port = StringUtil.parseInt(System.getenv("DEBUG_SPY_JS"), -1);
        GeneralCommandLine commandLine = new GeneralCommandLine();
        NodeCommandLineUtil.addNodeOptionsForDebugging(commandLine, Collections.emptyList(),
                port, true, interpreter, false);

        // Which script path is used depends on whether that debug port was given (port <= 0 means
        // it was not).
        commandLine.addParameter(Utils.getServerScriptPath("spy.js", port <= 0));
        // The trace server listens on the configured proxy port, the same port the system proxy
        // and getProxyPort use.
        commandLine.addParameter("--port=" + serverPort);
        // The interpreter-specific configurator runs last, after the script and its arguments are
        // in place.
        NodeCommandLineConfigurator.find(interpreter).configure(commandLine);
        return commandLine;
    }

    @Override
    @Nullable
    public VirtualFile getConfigFile() {
        // The file is looked up once and cached; replacing the settings resets the cache.
        if (mySettings.hasConfig() && myConfigFile == null) {
            // Looked up without refreshing the virtual file system, so a file created outside the
            // IDE may not be found yet.
            myConfigFile = VfsUtil.findFileByIoFile(new File(mySettings.getConfigPath()), false);
        }
        return myConfigFile;
    }

    @Override
    public void configurationStarted(@NotNull ProcessHandler processHandler) {
        if (mySettings.isSystemProxyUsed()) {
            // The system proxy is started before any browser opens, so the page's traffic goes
            // through the trace server from the start.
            ProxyConfigurator.getInstance().requestStart(mySettings.getProxyPort());
        }
        // A browser opens only in URL mode with a non-empty URL; config-file mode never opens one.
        if (mySettings.needToOpenBrowser() && !mySettings.hasConfig() && !StringUtil.isEmpty(mySettings.getUrl())) {
            String browserId = mySettings.getBrowserId();
            StartBrowserSettings settings = new StartBrowserSettings();
            settings.setSelected(true);
            settings.setUrl(mySettings.getUrl());
            // An empty browser id falls back to the first active browser.
            settings.setBrowser(StringUtil.isEmpty(browserId)
                    ? WebBrowserManager.getInstance().getFirstActiveBrowser()
                    : WebBrowserManager.getInstance().findBrowserById(browserId));
            // Only tracing is wanted here, so no JavaScript debugger is attached to the browser.
            settings.setStartJavaScriptDebugger(false);
            new BrowserStarter(this, settings, processHandler).start();
        }
    }

    @Override
    public void configurationStopped() {
        if (mySettings.isSystemProxyUsed()) {
            // Stops the proxy on the same port that configurationStarted requested.
            ProxyConfigurator.getInstance().requestStop(mySettings.getProxyPort());
        }
    }

    @Override
    public int getProxyPort() {
        return mySettings.getProxyPort();
    }

    @NotNull
    public TraceBrowserRunConfigurationSettings getTraceSettings() {
        return mySettings;
    }

    /**
     * Replacing the settings clears myConfigFile, so getConfigFile resolves the new path instead
     * of returning a stale file.
     */
    public void setTraceSettings(@NotNull TraceBrowserRunConfigurationSettings settings) {
        mySettings = settings;
        myConfigFile = null;
    }

    @NotNull
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new TraceBrowserRunConfigurationEditor(getProject());
    }

    @Override
    public void checkConfiguration() throws RuntimeConfigurationException {
        // The interpreter is checked first, so an interpreter problem is reported before any
        // config path problem.
        NodeInterpreterUtil.checkForRunConfiguration(mySettings.getNodeInterpreterRef().resolve(getProject()));
        if (mySettings.hasConfig()) {
            String configPath = mySettings.getConfigPath();
            // A whitespace-only path counts as empty and gets its own message, distinct from a
            // path that does not exist.
            if (configPath.trim().isEmpty()) {
                throw new RuntimeConfigurationError(TraceBundle.message("configuration.validation.emptyConfigPath"));
            }
            File config = new File(configPath);
            if (!config.isFile() || !config.exists()) {
                throw new RuntimeConfigurationError(TraceBundle.message("configuration.validation.incorrectConfigPath"));
            }
        }
    }

    @Override
    public RunProfileState getState(@NotNull Executor executor,
                                    @NotNull ExecutionEnvironment env) throws ExecutionException {
        try {
            // Errors abort the launch as an ExecutionException; other
            // RuntimeConfigurationExceptions are warnings and are ignored below.
            checkConfiguration();
        } catch (RuntimeConfigurationError e) {
            throw new ExecutionException(e.getMessage());
        } catch (RuntimeConfigurationException e) {
            // warnings do not prevent running
        }

        return new TraceProfileState(getProject(), env);
    }

    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        super.readExternal(element);
        // Goes through setTraceSettings rather than assigning the field, so the cached config file
        // is cleared too.
        setTraceSettings(TraceBrowserSettingsSerializationUtil.readFromXml(element));
    }

    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        super.writeExternal(element);
        TraceBrowserSettingsSerializationUtil.writeToXml(element, getTraceSettings());
    }

    @Override
    @Nullable
    public RefactoringElementListener getRefactoringElementListener(PsiElement element) {
        // A listener is offered only when a config file is tracked and the refactored element is
        // that exact file.
        if (!mySettings.hasConfig()) {
            return null;
        }
        final VirtualFile file = PsiUtilBase.asVirtualFile(element);
        if (file == null) {
            return null;
        }

        final String path = file.getPath();
        // The stored path may use system separators, while VirtualFile paths use '/', so both are
        // compared in the '/' form.
        final String configPath = FileUtil.toSystemIndependentName(mySettings.getConfigPath());
        if (configPath.equals(path)) {
            return new UndoRefactoringElementAdapter() {

                @Override
                protected void refactored(@NotNull PsiElement element, @Nullable String oldQualifiedName) {
                    VirtualFile newFile = PsiUtilBase.asVirtualFile(element);
                    if (newFile != null) {
                        // The new location is stored back in system-dependent form, matching how
                        // config paths are entered.
                        String newPath = FileUtil.toSystemDependentName(newFile.getPath());
                        // Rebuilds the settings with every other field copied and the config flag
                        // forced true; setTraceSettings also drops the cached file so the new
                        // location is resolved.
                        setTraceSettings(
                                new TraceBrowserRunConfigurationSettings(mySettings.getProxyPort(), true,
                                        mySettings.isSystemProxyUsed(), newPath,
                                        mySettings.getNodeInterpreterRef(),
                                        mySettings.needToOpenBrowser(), mySettings.getBrowserId(),
                                        mySettings.getTraceLimits()));
                    }
                }
            };
        }
        return null;
    }

    public boolean mustBeStoppedToRun(@NotNull RunConfiguration configuration) {
        // A JavaScript debug configuration must be stopped before this one runs only when the
        // system proxy is in use.
        return configuration instanceof JavaScriptDebugConfiguration && mySettings.isSystemProxyUsed();
    }
}
