package cn.draritro.data;

/**
 * pn values of outside records (the constant's name in lower case).
 */
public enum DataOutsideEvent {
    INTL_SDK_KEEPALIVE,
    INTL_SDK_NET_ANALYSIS
}
