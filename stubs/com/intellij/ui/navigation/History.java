// Stand-in for the IDE platform's History (back and forward over places): only what this project calls.
package com.intellij.ui.navigation;

import com.intellij.openapi.actionSystem.DataKey;

import java.util.ArrayList;
import java.util.List;

public class History {
  public static final DataKey<History> KEY = DataKey.create("History");

  private final Place.Navigator myNavigator;
  private final List<Place> myPlaces = new ArrayList<>();
  private int myCurrent = -1;
  private boolean myNavigating;

  public History(Place.Navigator navigator) {
    myNavigator = navigator;
  }

  /** Asks the navigator where it is and records that place after the current one, dropping the places ahead. */
  public void pushQueryPlace() {
    if (myNavigating) return;
    Place place = new Place();
    myNavigator.queryPlace(place);
    if (myCurrent >= 0 && myPlaces.get(myCurrent).equals(place)) return;
    while (myPlaces.size() > myCurrent + 1) myPlaces.remove(myPlaces.size() - 1);
    myPlaces.add(place);
    myCurrent = myPlaces.size() - 1;
  }

  public boolean canGoBack() {
    return myCurrent > 0;
  }

  public boolean canGoForward() {
    return myCurrent < myPlaces.size() - 1;
  }

  public void back() {
    if (canGoBack()) goTo(myCurrent - 1);
  }

  public void forward() {
    if (canGoForward()) goTo(myCurrent + 1);
  }

  private void goTo(int index) {
    myCurrent = index;
    myNavigating = true;
    try {
      myNavigator.navigateTo(myPlaces.get(index), false);
    }
    finally {
      myNavigating = false;
    }
  }
}
