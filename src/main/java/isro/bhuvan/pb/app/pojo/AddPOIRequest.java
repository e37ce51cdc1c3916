package isro.bhuvan.pb.app.pojo;

/**
 * Request body for a place upload, and one submitted record when read back. Unset fields are left
 * out of the JSON by Gson.
 */
public class AddPOIRequest {

    String username;
    String category;
    String name;
    String remarks;
    String subject;
    String lat;
    String lng;
    String addzoomlevel;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddzoomlevel(String addzoomlevel) {
        this.addzoomlevel = addzoomlevel;
    }
}
