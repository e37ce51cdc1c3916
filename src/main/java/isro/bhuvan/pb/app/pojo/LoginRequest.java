package isro.bhuvan.pb.app.pojo;

/**
 * Request body for a sign-in, holding the username and password.
 */
public class LoginRequest {

    String username;
    String pswd;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPswd(String pswd) {
        this.pswd = pswd;
    }
}
