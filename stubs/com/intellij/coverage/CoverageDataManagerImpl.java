// Stand-in for the IDE platform's CoverageDataManagerImpl: the project service that keeps the coverage suite shown.
package com.intellij.coverage;

public final class CoverageDataManagerImpl extends CoverageDataManager {
}
