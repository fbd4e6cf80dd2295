/*
 * Callers get exactly one call: onSuccess with a code and the main and backup host lists, or an
 * error code and message.
 */
package cn.draritro.wakanda.guard.imps;

import java.util.List;

/**
 * Outcome of a discovery request (ep.gif).
 */
public interface IGuardCallback {

    void onException(int errorCode, String errorMsg);

    void onFailure(int errorCode, String errorMsg);

    void onSuccess(int code, List<String> domains, List<String> backupDomains);
}
