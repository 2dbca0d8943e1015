/*
 * Receives the success Bundle of a tourist bind from TouristBindPresenter.
 */
package com.obratix.android.presenter;

import android.os.Bundle;

public interface TouristBindView {
    void doTouristBind(Bundle info);
}
