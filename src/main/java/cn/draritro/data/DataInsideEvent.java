package cn.draritro.data;

/**
 * pn values of inside records (the constant's name in lower case).
 */
public enum DataInsideEvent {
    SDK_KEEPALIVE,
    SDK_STATICS
}
