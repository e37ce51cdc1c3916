package isro.bhuvan.pb.app.pojo;

/**
 * Request body for the app update check, holding the installed version name.
 */
public class VersionRequest {

    String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
