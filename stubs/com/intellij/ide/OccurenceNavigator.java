// Stand-in for the IDE platform's OccurenceNavigator: only what this project calls.
package com.intellij.ide;

import com.intellij.pom.Navigatable;

public interface OccurenceNavigator {
  boolean hasNextOccurence();

  boolean hasPreviousOccurence();

  OccurenceInfo goNextOccurence();

  OccurenceInfo goPreviousOccurence();

  String getNextOccurenceActionName();

  String getPreviousOccurenceActionName();

  class OccurenceInfo {
    private final Navigatable myNavigateable;

    /**
     * The occurrence number and count are dropped here, while the platform's class keeps both.
     */
    public OccurenceInfo(Navigatable navigateable, int occurenceNumber, int occurencesCount) {
      myNavigateable = navigateable;
    }

    public Navigatable getNavigateable() {
      return myNavigateable;
    }
  }
}
