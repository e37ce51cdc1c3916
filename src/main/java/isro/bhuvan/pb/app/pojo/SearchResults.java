package isro.bhuvan.pb.app.pojo;

/**
 * One row of a place or advice list: the text shown, its coordinates and, for route advices, an
 * image name.
 */
public class SearchResults {

    String value;
    String co_ordinates;
    String imag;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCo_ordinates() {
        return co_ordinates;
    }

    public void setCo_ordinates(String co_ordinates) {
        this.co_ordinates = co_ordinates;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }
}
