// Stand-in for the aicare iWeight scale SDK (a vendor AAR, not in any registry): scale status
// reports.
package aicare.net.cn.iweightlibrary.utils;

public class AicareBleConfig {

    public enum SettingStatus {
        LOW_POWER,
        LOW_VOLTAGE,
        ERROR,
        TIME_OUT,
        UNSTABLE,
        SET_UNIT_SUCCESS,
        SET_TIME_SUCCESS,
        SET_USER_SUCCESS,
        SET_USER_FAILED,
        UPDATE_USER_SUCCESS,
        UPDATE_USER_FAILED,
        ADC_ERROR
    }
}
