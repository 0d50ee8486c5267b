/*
 * Immutable holder for one login-history record, built once from a server row with every value
 * kept as text.
 */
package pk.solbeno.naaptolAdmin.models;

/**
 * One login-history row: who signed in, when, when they signed out, and from where.
 */
public class LoginObj {

    /**
     * autoID and the other fields are final; autoID has no getter, so it is held but never
     * returned.
     */
    private final String autoID, userID, userName, loginDate, loginTime, logoutDate, logoutTime,
            terminal, ip;

    /**
     * All nine parameters are Strings, so callers must keep this exact order; a swap still
     * compiles and shows the wrong value.
     */
    public LoginObj(String autoID, String userID, String userName, String loginDate, String loginTime,
                    String logoutDate, String logoutTime, String terminal, String ip) {
        this.autoID = autoID;
        this.userID = userID;
        this.userName = userName;
        this.loginDate = loginDate;
        this.loginTime = loginTime;
        this.logoutDate = logoutDate;
        this.logoutTime = logoutTime;
        this.terminal = terminal;
        this.ip = ip;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getLogoutDate() {
        return logoutDate;
    }

    public String getLogoutTime() {
        return logoutTime;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getIp() {
        return ip;
    }
}
