/*
 * Reads SIM and network details through the telephony system service, held by a single lazily
 * created instance. getMnc takes the two digits that follow the three-digit country code in the
 * SIM's MCC+MNC string. getSimType maps those digits to an operator and falls back to Unknown.
 */
package com.iflytek.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoMgr {

    private static PhoneInfoMgr instance = null;
    
    private TelephonyManager telephonyManager;

    private String operatorCode = null;
    
    private String subscriberId = null;
    
    private PhoneInfoMgr(Context context) {
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    /**
     * The context passed on the first call is the one used; later calls return the existing
     * instance and ignore their argument.
     */
    public static PhoneInfoMgr getInstance(Context context) {
        if(instance == null) {
            instance = new PhoneInfoMgr(context);
        }
        return instance;
    }
    
    /**
     * @return Returns the numeric name (MCC+MNC) of the current inserted SIM card.
     */
    public String getSimOperator() {
        return telephonyManager.getSimOperator();
    }
    
    public String getMnc() {
        String simnumeric = getSimOperator();
        // For a code such as "46001", characters 3 to 5 give "01"; a null code or one shorter than
        // five characters yields null.
        if (simnumeric != null && simnumeric.length() >= 5) {
            return simnumeric.substring(3, 5);
        } else {
            return null;
        }
    }
    
    public SimType getSimType() {
        String numeric = getMnc();
        if (numeric != null) {
            // A null MNC ends as Unknown, and so does any code not listed here.
            if (numeric.equals("00") || numeric.equals("02")) {
                return SimType.China_Mobile;
            } else if (numeric.equals("01")) {
                return SimType.China_Unicom;
            } else if (numeric.equals("03") || numeric.equals("05")) {
                return SimType.China_Telecom;
            } else {
                return SimType.Unknown;
            }
        } else {
            return SimType.Unknown;
        }
    }

    public int getNetworkType() {
        
        // This method alone checks for a missing telephony service and returns -1 in that case.
        return telephonyManager == null ? -1 : telephonyManager.getNetworkType();
    }
    
    public String getSubscriberId() {
        subscriberId = telephonyManager.getSubscriberId();
        return subscriberId;
    }

    /**
     * The operator of the SIM card.
     */
    public enum SimType {
        China_Mobile, China_Unicom, China_Telecom, Unknown
    }
}
