// Stand-in for the application server's WebLogicDeploymentManager (its JSR-88 deployment manager): only what this project calls.
package weblogic.deploy.api.spi;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.status.ProgressObject;

public interface WebLogicDeploymentManager {
  Target[] getTargets() throws IllegalStateException;

  TargetModuleID[] getAvailableModules(ModuleType moduleType, Target[] targets) throws TargetException, IllegalStateException;

  ProgressObject undeploy(TargetModuleID[] modules) throws IllegalStateException;
}
