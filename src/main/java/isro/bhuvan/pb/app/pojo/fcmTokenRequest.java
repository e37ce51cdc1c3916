package isro.bhuvan.pb.app.pojo;

/**
 * Request body for registering the device's messaging token.
 */
public class fcmTokenRequest {

    String token;

    public void setToken(String token) {
        this.token = token;
    }
}
