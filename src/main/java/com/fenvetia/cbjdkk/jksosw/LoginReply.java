/*
 * Holds a numeric code and a login string; the constructor sets both, and the public fields can be
 * read or written directly as well as through the getters and setters.
 */
package com.fenvetia.cbjdkk.jksosw;

public class LoginReply {

    public int code;
    public String login;

    public LoginReply(int code, String login) {
        this.code = code;
        this.login = login;
    }

    public int getCode() {
        return code;
    }

    public String getLogin() {
        return login;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
