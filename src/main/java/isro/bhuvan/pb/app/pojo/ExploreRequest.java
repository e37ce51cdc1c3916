/*
 * Plain holder for three request values, set and read through getters and setters that do no
 * checks.
 */
package isro.bhuvan.pb.app.pojo;

public class ExploreRequest {

    String bb;
    String category;
    /**
     * Stored as a double, so a fractional zoom level is kept as given.
     */
    double zoomlevel;

    public String getBb() {
        return bb;
    }

    public void setBb(String bb) {
        this.bb = bb;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getZoomlevel() {
        return zoomlevel;
    }

    public void setZoomlevel(double zoomlevel) {
        this.zoomlevel = zoomlevel;
    }
}
