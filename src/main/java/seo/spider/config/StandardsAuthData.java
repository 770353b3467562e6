/*
 * Holds one set of standard auth credentials for a host; the password is a char array that is
 * stored and returned as the same array object.
 */
package seo.spider.config;

public class StandardsAuthData {
    private String userName;
    private char[] password;
    private String host;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUserName() {
        return userName;
    }

    public char[] getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        // Reports only whether the user name and password are set, never their values; the host is
        // printed as is.
        return "StandardsAuthData["
                + "mUserNameIsSet=" + (userName != null && !userName.isEmpty())
                + ", mPasswordIsSet=" + (password != null && password.length > 0)
                + ", mHost=" + host + "]";
    }
}
