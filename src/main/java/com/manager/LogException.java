/*
 * Holds process-wide ad state: a static AdsLog list, returned by getAdsLog from any instance, and
 * a static IS_ADM flag with getter and setter. Both constructors have empty bodies.
 */
package com.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class LogException {

	@NonNull
	public static ArrayList<String> AdsLog = new ArrayList<>();

	public static boolean IS_ADM = false;

	public static boolean isIsAdm() {
		return IS_ADM;
	}

	public static void setIsAdm(boolean isAdm) {
		IS_ADM = isAdm;
	}

	public LogException(){

	}

	@SuppressLint("LogCondition]al")
	public LogException(@NonNull Context context, @NonNull String text, @NonNull String text1)
	{
	}

	@NonNull
	public ArrayList<String> getAdsLog() {
		return AdsLog;
	}
}
