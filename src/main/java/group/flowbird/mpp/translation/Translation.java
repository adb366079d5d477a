package group.flowbird.mpp.translation;

/**
 * One string of a downloaded translations archive: its resource name (prefixed with the language
 * before it is saved, for example "fr.help_title") and its translated text.
 */
public class Translation {

    private String name;
    private String transaltion;

    public Translation(String name, String transaltion) {
        this.name = name;
        this.transaltion = transaltion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransaltion() {
        return transaltion;
    }
}
