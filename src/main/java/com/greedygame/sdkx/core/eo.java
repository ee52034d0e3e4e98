/*
 * Interface giving access to an Activity, its Context, an Ad and an e_2 config, plus finishing the
 * activity and the isGcCollected and isRestarted checks.
 */
package com.greedygame.sdkx.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.greedygame.core.ad.models.e_2;
import com.greedygame.core.network.model.responses.Ad;

public interface eo {

    void finishActivity();

    e_2 getMUnitConfig();

    boolean isGcCollected();

    Activity getActivity();

    Ad getMAd();

    Context getContext();

    boolean isRestarted(Bundle savedState);
}
