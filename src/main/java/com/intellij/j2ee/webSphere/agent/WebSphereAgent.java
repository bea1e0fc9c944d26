/*
 * Connects to a WebSphere server through an admin client, installs and uninstalls applications on
 * one configured cell/node/server, and reports deployment status through callbacks. connect lazily
 * builds the admin client and then the server wrapper. Building the client registers a listener
 * that records install and uninstall task outcomes in a shared map. Building the server also logs
 * the profile's cell/node/server tree. startDeploy and startUndeploy seed that map with UNKNOWN,
 * start the remote task, and hand the poller a checker that reads the map on each poll until it
 * sees a final status. init must run before connect, and connect must succeed before the deploy,
 * undeploy or status calls, because those dereference the client and server fields.
 */
package com.intellij.j2ee.webSphere.agent;

import com.intellij.j2ee.webSphere.client.AdminClientWrapper;
import com.intellij.j2ee.webSphere.client.AppManagementNotificationListener;
import com.intellij.j2ee.webSphere.client.AppManagementWrapper;
import com.intellij.j2ee.webSphere.client.ApplicationWrapper;
import com.intellij.j2ee.webSphere.client.ServerNotificationListener;
import com.intellij.j2ee.webSphere.client.ServerWrapper;
import com.intellij.j2ee.webSphere.client.WebSphereClientException;
import com.intellij.j2ee.webSphere.client.WebSphereClientExceptionSeverity;
import com.intellij.j2ee.webSphere.client.WebSphereClientFactory;
import com.intellij.j2ee.webSphere.client.WebSphereClientFactoryImpl;
import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgentBase;
import com.intellij.javaee.process.common.JavaeeProcessUtilException;
import com.intellij.javaee.process.common.OutputWriter;
import com.intellij.javaee.util.AgentDeployStateChecker;
import com.intellij.javaee.util.AgentServerInstancePoller;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static com.intellij.javaee.oss.admin.DeploymentStatusWrapper.STATUS_DEPLOYED;
import static com.intellij.javaee.oss.admin.DeploymentStatusWrapper.STATUS_FAILED;
import static com.intellij.javaee.oss.admin.DeploymentStatusWrapper.STATUS_NOT_DEPLOYED;
import static com.intellij.javaee.oss.admin.DeploymentStatusWrapper.STATUS_UNKNOWN;

public class WebSphereAgent extends VendorSpecificAgentBase {

    private WebSphereClientFactory myClientFactory;
    /**
     * Null until connect creates them, and reset to null by disconnect; connect uses null to
     * decide what to rebuild.
     */
    private AdminClientWrapper myAdminClient;
    private ServerWrapper myServer;

    /**
     * Created and started in init, and stopped in destroy; it runs the checkers registered by
     * startDeploy and startUndeploy.
     */
    private AgentServerInstancePoller myPoller;

    /**
     * Keyed by deployment name, which the listener matches against the notification's "appname"
     * property. The deploy and undeploy methods write UNKNOWN, the notification listener writes
     * DEPLOYED, NOT_DEPLOYED or FAILED, and the checkers read it.
     */
    private final Map<String, DeploymentStatusWrapper> myApplication2Status = new HashMap<String, DeploymentStatusWrapper>();

    @Override
    public void init(String host, int port, String username, String password, ParametersMap initParameters,
            AgentCallback logger) {
        super.init(host, port, username, password, initParameters, logger);
        myClientFactory = new WebSphereClientFactoryImpl();
        myPoller = new AgentServerInstancePoller(getLog());
        // The poller stays active until destroy calls onInstanceShutdown.
        myPoller.onInstanceStart();
    }

    public void destroy() {
        // Guards against destroy being called when init never ran.
        if (myPoller != null) {
            myPoller.onInstanceShutdown();
        }
    }

    /**
     * Returns true only when the server reports it is started. Client and server are built once
     * and reused, so readProfile runs only while the server wrapper is being created. After
     * disconnect, the next call rebuilds both.
     */
    public boolean connect() {
        try {
            if (!isClientCreated()) {
                createClient();
            }
            if (!isServerCreated()) {
                readProfile();
                createServer();
            }
            // Runs on every call, even when both objects already exist, so connect also serves as
            // a liveness check.
            myServer.checkStarted();
        } catch (WebSphereClientException e) {
            // Any client failure makes connect return false; a cause that looks like an SSL
            // misconfiguration is swapped for a clearer message before logging.
            getLog().debugEx(checkExceptionForSslCause(e));
            return false;
        }

        return true;
    }

    private boolean isClientCreated() {
        return myAdminClient != null;
    }

    private boolean isServerCreated() {
        return myServer != null;
    }

    private void createClient() throws WebSphereClientException {
        final ParametersMap parametersMap = getInitParameters();

        // Flags come from string parameters. Boolean.parseBoolean gives false for a missing value
        // or anything but "true" in any case, so unset options turn those features off.
        myAdminClient = myClientFactory.createAdminClient(
                getHost(),
                getPort(),
                Boolean.parseBoolean((String) parametersMap.get("has.auto.upload")),
                getUsername(),
                getPassword(),
                Boolean.parseBoolean((String) parametersMap.get("is.secured")),
                (String) parametersMap.get("trust.store.path"),
                (String) parametersMap.get("trust.store.password"),
                (String) parametersMap.get("key.store.path"),
                (String) parametersMap.get("key.store.password"),
                Boolean.parseBoolean((String) parametersMap.get("is.use.ibm.algorithm"))
        );

        myAdminClient.registerNotificationListener(new AppManagementNotificationListener() {
            @Override
            public void handleNotification(String taskName, String taskStatus, String message,
                    Properties properties) {
                getLog().debug("Notification: task '" + taskName + "' " + taskStatus + ". " + message);
                // Both checks run for every notification, but only the one whose task name matches
                // acts.
                checkCompleted(taskName, taskStatus, properties, "InstallApplication", STATUS_DEPLOYED);
                checkCompleted(taskName, taskStatus, properties, "UninstallApplication", STATUS_NOT_DEPLOYED);
            }

            private void checkCompleted(String taskName, String taskStatus, Properties properties, String checkedTaskName,
                    DeploymentStatusWrapper completedStatus) {
                // Example: an InstallApplication notification with status "Completed" and appname
                // "shop" stores DEPLOYED for "shop". "Failed" stores FAILED. Any other status
                // leaves the entry as it was, so the checker keeps waiting.
                if (checkedTaskName.equals(taskName)) {
                    String appName = properties.getProperty("appname");
                    // A notification without an application name cannot be matched to a deployment
                    // and is ignored.
                    if (appName == null) {
                        return;
                    }
                    if ("Completed".equals(taskStatus)) {
                        myApplication2Status.put(appName, completedStatus);
                    } else if ("Failed".equals(taskStatus)) {
                        myApplication2Status.put(appName, STATUS_FAILED);
                    }
                }
            }
        });
    }

    private void createServer() throws WebSphereClientException {
        final ParametersMap parametersMap = getInitParameters();
        // Uses the same cell, node and server parameters that startDeploy later passes to
        // installApplication.
        myServer = myAdminClient.createServer(
                (String) parametersMap.get("cell.name"),
                (String) parametersMap.get("node.name"),
                (String) parametersMap.get("server.name")
        );

        myServer.addListener(new ServerNotificationListener() {
            @Override
            public void handleNotification(String message) {
                getLog().debug("server - handleNotification: " + message);
                // Every server notification, whatever its message, triggers a status refresh.
                fireUpdateDeploymentStatus();
            }
        });

    }


    public void disconnect() {
        getLog().debug("disconnect");
        if (isClientCreated()) {
            // Both fields are cleared even if the client was never created, so the next connect
            // rebuilds the client and server and logs the profile again.
            myAdminClient.close();
        }
        myAdminClient = null;
        myServer = null;
    }

    public void startDeploy(final String deploymentName, File source, ParametersMap deployParameters,
            final AgentDeploymentCallback callback) {
        getLog().debug("startDeploy");

        // Reset before installing so that a DEPLOYED or FAILED entry from an earlier run cannot
        // satisfy the new checker at once.
        myApplication2Status.put(deploymentName, STATUS_UNKNOWN);

        final AppManagementWrapper appManagement;
        try {
            appManagement = myAdminClient.createAppManagement();
        } catch (Exception e) {
            // Catches every exception, not only client ones; the deployment is reported FAILED and
            // no checker is registered.
            callback.setDeploymentStatusWithError(deploymentName, STATUS_FAILED.getName(), e);
            return;
        }

        try {
            final ParametersMap parametersMap = getInitParameters();
            // The upload flag comes from the init parameters, while the EJB deploy flag comes from
            // this call's deploy parameters.
            appManagement.installApplication(
                    source.getAbsolutePath(),
                    deploymentName,

                    (String) parametersMap.get("cell.name"),
                    (String) parametersMap.get("node.name"),
                    (String) parametersMap.get("server.name"),

                    Boolean.parseBoolean((String) parametersMap.get("is.upload.ear.before.deploy")),

                    Boolean.parseBoolean((String) deployParameters.get("ejb.deploy.enabled"))
            );
        } catch (WebSphereClientException e) {
            // No checker is registered after an install failure. The failure is reported once,
            // here.
            callback.setDeploymentStatusWithError(deploymentName, STATUS_FAILED.getName(), e);
            return;
        }

        // The poller keeps calling check until it returns true.
        myPoller.putDeployStateChecker(new AgentDeployStateChecker() {
            @Override
            public String getDeploymentModel() {
                return deploymentName;
            }

            public boolean check() {
                try {
                    // Deployment counts as done only when the application exists on the server and
                    // the listener has also seen InstallApplication complete.
                    if (appManagement.checkIfAppExists(deploymentName)
                            && STATUS_DEPLOYED.equals(myApplication2Status.get(deploymentName))) {

                        // An installed application that findApplication cannot return is started
                        // here, before DEPLOYED is reported.
                        if (myAdminClient.findApplication(deploymentName) == null) {
                            //The application was not started. Starting the application
                            appManagement.startApplication(deploymentName);
                        }
                        callback.setDeploymentStatus(deploymentName, STATUS_DEPLOYED.getName());
                        return true;
                    } else if (STATUS_FAILED.equals(myApplication2Status.get(deploymentName))) {
                        callback.setDeploymentStatus(deploymentName, STATUS_FAILED.getName());
                        return true;
                    } else {
                        // Install still in progress or not yet notified; returning false keeps the
                        // checker polled.
                        return false;
                    }
                } catch (WebSphereClientException e) {
                    // Connector-severity errors are treated as transient: they are logged and
                    // retried on the next poll. Any other error reports FAILED and ends polling.
                    if (e.isConnectorSeverity()) {
                        getLog().debugEx(e);
                        return false;
                    } else {
                        callback.setDeploymentStatusWithError(deploymentName, STATUS_FAILED.getName(), e);
                        return true;
                    }
                }
            }
        });
    }

    public void startUndeploy(final String deploymentName, final AgentDeploymentCallback callback) {
        try {
            myApplication2Status.put(deploymentName, STATUS_UNKNOWN);

            // Unlike startDeploy, the status is reset before the app-management call, and
            // completion is judged only by listener notifications, with no existence check on the
            // server.
            myAdminClient.createAppManagement().uninstallApplication(deploymentName);

            myPoller.putDeployStateChecker(new AgentDeployStateChecker() {
                @Override
                public String getDeploymentModel() {
                    return deploymentName;
                }

                public boolean check() {
                    // Waits for an UninstallApplication notification; without one for this name
                    // the checker never finishes.
                    if (STATUS_NOT_DEPLOYED.equals(myApplication2Status.get(deploymentName))) {
                        callback.setDeploymentStatus(deploymentName, STATUS_NOT_DEPLOYED.getName());
                        return true;
                    } else if (STATUS_FAILED.equals(myApplication2Status.get(deploymentName))) {
                        callback.setDeploymentStatus(deploymentName, STATUS_FAILED.getName());
                        return true;
                    }
                    return false;
                }
            });
        } catch (WebSphereClientException e) {
            // Both failure branches report UNKNOWN with the error, and no checker is registered.
            callback.setDeploymentStatusWithError(deploymentName, STATUS_UNKNOWN.getName(), e);
        } catch (Exception e) {
            callback.setDeploymentStatusWithError(deploymentName, STATUS_UNKNOWN.getName(), e);
        }
    }

    /**
     * A one-off query that ignores the notification map: an application that findApplication
     * returns is reported DEPLOYED, and one it cannot find is reported NOT_DEPLOYED.
     */
    public void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback) {
        try {
            getLog().debug("WebSphereInstanceImpl.updateDeploymentStatus");
            getLog().debug("server state = " + myServer.getState());

            final ApplicationWrapper application = myAdminClient.findApplication(deploymentName);

            if (application == null) {
                getLog().debug("application '" + deploymentName + "' not found");

                callback.setDeploymentStatus(deploymentName, STATUS_NOT_DEPLOYED.getName());
            } else {
                final String[] modules = application.getModules();
                // Modules are only logged; they do not affect the reported status.
                getLog().debug("modules = " + Arrays.asList(modules));

                callback.setDeploymentStatus(deploymentName, STATUS_DEPLOYED.getName());
            }
        } catch (WebSphereClientException e) {

            // Connector-severity errors map to UNKNOWN, any other client error to FAILED.
            final DeploymentStatusWrapper status =
                    e.isConnectorSeverity()
                            ? STATUS_UNKNOWN
                            : STATUS_FAILED;

            callback.setDeploymentStatusWithError(deploymentName, status.getName(), e);
        }
    }

    /**
     * Failures are only logged at debug level, so they never stop connect from continuing.
     */
    private void readProfile() {
        try {
            final Document document = createServerNamesDocument();
            getLog().info(document2string(document));
        } catch (JavaeeProcessUtilException e) {
            getLog().debugEx(e);
        } catch (WebSphereClientException e) {
            getLog().debugEx(e);
        }
    }

    /**
     * Builds profile/cells/cell/nodes/node/servers/server, with each level's name stored in a
     * "name" attribute. Example: servers s1 and s2 on cell c and node n give one cell c, one node
     * n and two server elements.
     */
    private Document createServerNamesDocument() throws JavaeeProcessUtilException, WebSphereClientException {
        final Document document = OutputWriter.createDocument();
        Element rootElement = document.createElement("profile");
        document.appendChild(rootElement);

        for (final ServerWrapper server : myAdminClient.getAllServers()) {
            final Element cell = getOrCreateChildNode(rootElement, "cells", "cell",
                    server.getCellName());
            final Element node = getOrCreateChildNode(cell, "nodes", "node",
                    server.getNodeName());
            getOrCreateChildNode(node, "servers", "server",
                    server.getServerName());
        }

        return document;
    }

    // Finds the child with the given name attribute inside the collection element, creating both as needed
    private static Element getOrCreateChildNode(Element parentNode, final String collectionName,
                                                   final String elementName, final String value) {
        final Document document = parentNode.getOwnerDocument();

        final Element resultNode;

        // The parent's first child is taken as the collection element. This works because this
        // method is the only code that adds children below the root.
        NodeList collectionNodeList = parentNode.getChildNodes();
        final Element collectionNode;
        // With no collection yet, one is created, and control falls through to create the first
        // named child inside it.
        if (collectionNodeList.getLength() == 0) {
            collectionNode = document.createElement(collectionName);
            parentNode.appendChild(collectionNode);
        } else {
            collectionNode = (Element) collectionNodeList.item(0);
            final NodeList childNodes = collectionNode.getChildNodes();
            Node childNode = null;
            // Linear scan by name attribute. A match is returned, so repeated cell and node names
            // share one element, while a new name is appended after the loop.
            for (int i = 0; i < childNodes.getLength(); i++) {
                childNode = childNodes.item(i);
                if (value
                        .equals(((Element) childNode).getAttribute("name"))) {
                    return (Element) childNode;
                }
            }
        }

        resultNode = document.createElement(elementName);
        resultNode.setAttribute("name", value);
        collectionNode.appendChild(resultNode);

        return resultNode;
    }

    public static String document2string(Document document) throws JavaeeProcessUtilException {
        StringWriter stringWriter = new StringWriter();
        StreamResult streamResult = new StreamResult(stringWriter);
        // Serialises the DOM through OutputWriter into an in-memory string, which readProfile
        // logs.
        OutputWriter.putDocument(streamResult, document);

        return stringWriter.toString();
    }

    private static WebSphereClientException checkExceptionForSslCause(final WebSphereClientException e){
        final Locale locale = Locale.getDefault();
        // Matches a SOAP client fault raised while parsing the HTTP status line
        class MessageTester {
            public boolean test(final String text) {
                if (text == null) {
                    return false;
                } else {
                    // Lower-casing both the text and the patterns with the same locale makes the
                    // match case-insensitive.
                    final String lowerText = text.toLowerCase(locale);
                    return lowerText.contains("faultCode=SOAP-ENV:Client;".toLowerCase(locale))
                            && lowerText.contains("Error parsing HTTP status line".toLowerCase(locale));
                }
            }
            public boolean test(final Throwable err) {
                // Checks both the plain and the localized message, since either may carry the
                // fault text.
                return test(err.getMessage()) || test(err.getLocalizedMessage());
            }
        }

        final MessageTester tester = new MessageTester();

        // Starts at e's cause, so e's own message is not tested. The walk stops at a null cause or
        // at a throwable that is its own cause.
        for (Throwable cause = e.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause()) {
            if (tester.test(cause)) {
                // On a match, the SOAP fault is replaced by an error-severity exception that tells
                // the user to fill in the SSL fields. Otherwise the original exception is returned
                // unchanged.
                return new WebSphereClientException(
                        "SSL settings are missed: SSL fields must be filled in the run/debug configuration",
                        WebSphereClientExceptionSeverity.SEVERITY_ERROR);
            }
        }
        return e;
    }
}
