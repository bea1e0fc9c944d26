/*
 * Reads JDBC data source settings from a WebLogic domain's configuration and creates new JDBC
 * system resources through the domain's edit service. Each public operation is wrapped in an
 * AgentJobBase job; the job's doJob does the JMX work, and onException logs the failure at debug
 * level and supplies a fallback result. Reads walk the domain runtime service's configured JDBC
 * system resources. Creation starts an edit session, fills in the new resource, then saves and
 * activates it. init must run first, because it sets the agent and the edit-service connector that
 * the other methods use.
 */
package com.intellij.javaee.weblogic.agent;

import com.intellij.javaee.oss.agent.SimpleAgentException;
import com.intellij.javaee.oss.agent.SimpleAgentJob;
import com.intellij.javaee.util.ILogger;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicConnectionPoolInfo;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceDescriptor;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceErrorHandler;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceInfo;
import com.intellij.javaee.weblogic.agent.version9.WeblogicJMXConnector;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.AppDeploymentWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.ConfigurationManagerWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.DomainWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.EditServiceWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.TargetWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCConnectionPoolParamsWL9Bean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCDataSourceParamsWL9Bean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCDataSourceWL9Bean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCDriverParamsWL9Bean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCPropertiesWL9Bean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCPropertyWL9Bean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCSystemResourceWL9MBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.JMException;

import weblogic.management.NoAccessRuntimeException;

public class WebLogicAgent9ExtensionImpl implements WebLogicAgent9Extension {

  /**
   * Passed with START_EDIT_TIMEOUT to startEdit when createDatasource opens its edit session.
   */
  private static final int START_EDIT_WAIT_TIME = 5000;
  private static final int START_EDIT_TIMEOUT = 5000;
  /**
   * Passed to activate once the new data source has been saved.
   */
  private static final int ACTIVATE_TIMEOUT = 5000;

  /**
   * Created once in init and reused by every createDatasource call; it is connected at the start
   * of each call and disconnected after a successful activate.
   */
  private WeblogicJMXConnector<EditServiceWL9MBean> myEditServiceConnector;

  private WebLogicAgent9 myAgent;

  /**
   * Must be called before any other method; until then myAgent and myEditServiceConnector are
   * null.
   */
  public void init(WebLogicAgent9 agent) {
    myAgent = agent;

    myEditServiceConnector = WeblogicJMXConnector.createEditServiceConnector();
  }

  private ILogger getLog() {
    return myAgent.getAgentLog();
  }

  /**
   * Reads the current list from the domain configuration on every call, so callers see resources
   * added since the last call.
   */
  private JDBCSystemResourceWL9MBean[] getJDBCSystemResources() throws IOException, JMException {
    return myAgent.getDomainRuntimeService()
      .getDomainConfiguration()
      .getJDBCSystemResources();
  }

  @Override
  public WeblogicDataSourceDescriptor getDatasourceDescriptor(final String name) {
    // Returns null if no data source has the given name or if the lookup fails.
    return new AgentJobBase<WeblogicDataSourceDescriptor>() {
      @Override
      protected WeblogicDataSourceDescriptor onException() {
        return null;
      }

      @Override
      protected WeblogicDataSourceDescriptor doJob() throws IOException, JMException, SimpleAgentException {
        final JDBCSystemResourceWL9MBean[] jdbcSystemResources = getJDBCSystemResources();
        for (final JDBCSystemResourceWL9MBean jdbcSystemResource : jdbcSystemResources) {
          final JDBCDataSourceWL9Bean JDBCResource = jdbcSystemResource.getJDBCResource();
          final String datasourceName = JDBCResource.getName();
          // Names must match exactly; the first resource whose JDBC resource name equals the
          // argument is used.
          if (!datasourceName.equals(name)) continue;

          final JDBCDriverParamsWL9Bean driverParams = JDBCResource.getJDBCDriverParams();
          final JDBCPropertiesWL9Bean driverParamsProperties = driverParams.getProperties();
          final JDBCPropertyWL9Bean nameProperty = driverParamsProperties.lookupProperty("user");
          final JDBCPropertyWL9Bean passwordProperty = driverParamsProperties.lookupProperty("password");
          // If the "user" property bean's name is not valid, the username is the empty string.
          final String username = nameProperty.isBeanNameValid() ? nameProperty.getValue() : "";
          String password = "";
          try {
            final String paramPassword = driverParams.getPassword();
            // The driver params password is used when present. If it is null and the "password"
            // property is valid, the property value is used instead. For example, a null
            // getPassword() plus a valid property value "pw" gives "pw".
            password = paramPassword == null && passwordProperty.isBeanNameValid() ? passwordProperty.getValue() : paramPassword;
          }
          catch (NoAccessRuntimeException e) {
            // When the server refuses access to clear-text credentials, password stays "" and the
            // descriptor is still returned with the other fields filled.
            getLog().error("Can't import password from datasource " + datasourceName + " due to the setting of ClearTextCredentialAccessEnabled attribute. Please add to your WebLogic startup VM parameters: -Dweblogic.management.clearTextCredentialAccessEnabled=true");
          }
          return new WeblogicDataSourceDescriptorImpl(username, password, driverParams.getDriverClass(), datasourceName, driverParams.getUrl());
        }
        return null;
      }
    }.perform();
  }

  @Override
  public String getStagingDir() {
    try {
      // Any IOException or JMException is logged at debug level and null is returned.
      return myAgent.getStagingDir();
    }
    catch (IOException e) {
      getLog().debugEx(e);
    }
    catch (JMException e) {
      getLog().debugEx(e);
    }
    return null;

  }

  @Override
  public void createDatasource(final WeblogicDataSourceInfo info, final WeblogicConnectionPoolInfo poolInfo,
                               final WeblogicDataSourceErrorHandler errorHandler) {
    // This job returns null in both paths; callers learn of failure only through errorHandler.
    new AgentJobBase() {
      @Override
      protected Object doJob() throws IOException, JMException, SimpleAgentException {
        myAgent.connectBean(myEditServiceConnector);
        final EditServiceWL9MBean editService = (EditServiceWL9MBean)myEditServiceConnector.createRootMBean();
        final ConfigurationManagerWL9MBean configurationManager = editService.getConfigurationManager();
        // startEdit opens the edit session; it is the step that stopEdit below abandons when a
        // JMException occurs.
        final DomainWL9MBean domain = configurationManager.startEdit(START_EDIT_WAIT_TIME, START_EDIT_TIMEOUT);
        try {
          final JDBCSystemResourceWL9MBean jdbcSystemResource = domain.createJDBCSystemResource(info.getDSName());
          final JDBCDataSourceWL9Bean jdbcResource = jdbcSystemResource.getJDBCResource();
          final JDBCDataSourceParamsWL9Bean dataSourceParams = jdbcResource.getJDBCDataSourceParams();
          final JDBCConnectionPoolParamsWL9Bean connectionPoolParams = jdbcResource.getJDBCConnectionPoolParams();
          final JDBCDriverParamsWL9Bean jdbcDriverParams = jdbcResource.getJDBCDriverParams();

          jdbcResource.setName(info.getDSName());
          jdbcSystemResource.setNotes(info.getNotes());
          // Targets must be added while the edit session is open and before save, so that the
          // activated resource is already deployed to them.
          addTargets(domain, jdbcSystemResource);


          // The data source gets exactly one JNDI name, taken from info.
          dataSourceParams.setJNDINames(new String[]{info.getJNDIName()});
          dataSourceParams.setRowPrefetch(info.isRowPrefetchEnabled());
          dataSourceParams.setRowPrefetchSize(info.getRowPrefetchSize());
          dataSourceParams.setStreamChunkSize(info.getStreamChunkSize());
          dataSourceParams.setGlobalTransactionsProtocol(getGlobalTransactionProtocol(info));

          connectionPoolParams.setCapacityIncrement(poolInfo.getCapacityIncrement());
          connectionPoolParams.setInitialCapacity(poolInfo.getInitialCapacity());
          connectionPoolParams.setMaxCapacity(poolInfo.getMaxCapacity());

          jdbcDriverParams.setDriverClass(poolInfo.getDriverClassname());
          jdbcDriverParams.setUrl(poolInfo.getUrl());

          // Properties are written last among the resource settings, after the driver class and
          // URL; save and activate then commit every change made in this session.
          setProperties(jdbcDriverParams, poolInfo.getProperties());
          configurationManager.save();
          configurationManager.activate(ACTIVATE_TIMEOUT);
          myEditServiceConnector.disconnect();
        }
        catch (JMException e) {
          // abandon the edit session so the domain is not left locked
          try {
            configurationManager.stopEdit();
          }
          catch (JMException e1) {
            getLog().debugEx(e1);
          }
          // The original exception is rethrown after cleanup so that onException(Exception)
          // reports it to the error handler. A failure in stopEdit itself is only logged.
          throw e;
        }
        return null;
      }

      @Override
      protected Object onException(Exception e) {
        // This overrides AgentJobBase's default, which logs the exception and calls onException().
        // That path is never taken here, so the override below is never reached.
        errorHandler.setError(e.getMessage());
        return null;
      }


      @Override
      protected String onException() {
        throw new UnsupportedOperationException();
      }
    }.perform();


  }

  @Override
  public String[] getConfiguredDataSourceNames() {
    // Names come back in the same order as the configured resources; an empty array is returned on
    // failure.
    return new AgentJobBase<String[]>() {
      @Override
      protected String[] doJob() throws IOException, JMException, SimpleAgentException {
        final List<String> names = new ArrayList<String>();
        final JDBCSystemResourceWL9MBean[] resources = getJDBCSystemResources();
        for (JDBCSystemResourceWL9MBean resource : resources) {
          names.add(resource.getJDBCResource().getName());
        }
        return names.toArray(new String[names.size()]);
      }

      @Override
      protected String[] onException() {
        return new String[0];
      }
    }.perform();
  }

  // targets the data source at every target used by the domain's deployed applications
  private static void addTargets(DomainWL9MBean domain, JDBCSystemResourceWL9MBean jdbcSystemResource) throws IOException, JMException {
    // A HashSet merges targets shared by several deployments, so two applications on the same
    // target add it once. With no app deployments, no target is added.
    final Set<TargetWL9MBean> targets = new HashSet<TargetWL9MBean>();
    for (AppDeploymentWL9MBean appDeployment : domain.getAppDeployments()) {
      final TargetWL9MBean[] appTargets = appDeployment.getTargets();
      targets.addAll(Arrays.asList(appTargets));
    }
    for (TargetWL9MBean target : targets) {
      jdbcSystemResource.addTarget(target);
    }
  }

  /**
   * When the data source is not transactional the result is NONE, whatever the two-phase flag
   * says. Otherwise it is TWO_PHASE_COMMIT if two-phase commit is enabled, and ONE_PHASE_COMMIT if
   * not.
   */
  private static JDBCDataSourceParamsWL9Bean.GlobalTransactionsProtocol getGlobalTransactionProtocol(WeblogicDataSourceInfo info) {
    if (!info.isTxDataSource()) {
      return JDBCDataSourceParamsWL9Bean.GlobalTransactionsProtocol.NONE;
    }
    else {
      return info.isEnableTwoPhaseCommit() ? JDBCDataSourceParamsWL9Bean.GlobalTransactionsProtocol.TWO_PHASE_COMMIT :
             JDBCDataSourceParamsWL9Bean.GlobalTransactionsProtocol.ONE_PHASE_COMMIT;
    }
  }

  /**
   * Creates one property bean per entry; an empty Properties adds nothing. Keys and values are
   * cast to String, so a non-String entry throws ClassCastException and fails the whole job.
   */
  private static void setProperties(JDBCDriverParamsWL9Bean jdbcDriverParams, Properties properties) throws IOException, JMException {
    final JDBCPropertiesWL9Bean propertiesBean = jdbcDriverParams.getProperties();
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      final JDBCPropertyWL9Bean property = propertiesBean.createProperty((String)entry.getKey());
      property.setValue((String) entry.getValue());
    }
  }

  /**
   * Immutable holder for the values read in getDatasourceDescriptor; each getter returns the field
   * set in the constructor.
   */
  private static final class WeblogicDataSourceDescriptorImpl implements WeblogicDataSourceDescriptor {
    private final String myUsername;
    private final String myPassword;
    private final String myDriverClassName;
    private final String myDatasourceName;
    private final String myUrl;

    private WeblogicDataSourceDescriptorImpl(String username, String password, String driverClassName, String datasourceName,
                                             String url) {
      myUsername = username;
      myPassword = password;
      myDriverClassName = driverClassName;
      myDatasourceName = datasourceName;
      myUrl = url;
    }

    @Override
    public String getUsername() {
      return myUsername;
    }

    @Override
    public String getPassword() {
      return myPassword;
    }

    @Override
    public String getDriverClassname() {
      return myDriverClassName;
    }

    @Override
    public String getName() {
      return myDatasourceName;
    }

    @Override
    public String getUrl() {
      return myUrl;
    }
  }

  /**
   * Shared job base: the result of perform() is what doJob returns, or the fallback from
   * onException when the job fails.
   */
  private abstract class AgentJobBase<T> extends SimpleAgentJob<T> {
    protected ILogger getLog() {
      return WebLogicAgent9ExtensionImpl.this.getLog();
    }

    /**
     * Default failure path, which logs the exception at debug level and then delegates to the
     * no-argument fallback. createDatasource overrides it to report the message instead.
     */
    protected T onException(Exception e) {
      getLog().debugEx(e);
      return onException();
    }

    /**
     * Supplies the value returned when the job fails, such as null or an empty array.
     */
    protected abstract T onException();
  }
}
