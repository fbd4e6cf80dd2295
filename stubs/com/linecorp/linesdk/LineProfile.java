// Stand-in for the LINE SDK's LineProfile: the signed-in user; Gson writes its fields as the LINE
// profile names them, userId and displayName.
package com.linecorp.linesdk;

public class LineProfile {

    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "LineProfile{userId='" + userId + "', displayName='" + displayName + "'}";
    }
}
