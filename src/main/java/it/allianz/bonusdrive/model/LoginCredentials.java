/*
 * Gson-serializable holder of a username, a password and a logged-in flag, written to JSON as
 * isLoggedIn. Values are set through the constructor and read through getters, but the
 * package-private fields can also be changed by classes in the same package.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginCredentials {
    @Expose
    @SerializedName("username")
    String username;
    @Expose
    @SerializedName("password")
    String password;
    @Expose
    @SerializedName("isLoggedIn")
    boolean loggedIn;

    public LoginCredentials(String username, String password, boolean loggedIn) {
        this.username = username;
        this.password = password;
        this.loggedIn = loggedIn;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
