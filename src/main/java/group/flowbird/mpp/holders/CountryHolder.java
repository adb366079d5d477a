package group.flowbird.mpp.holders;

import group.flowbird.mpp.viewModels.AbstractViewModel;

import java.io.Serializable;
import java.text.Collator;

/**
 * Model correspondant aux pays
 */
public class CountryHolder extends AbstractViewModel implements Comparable<CountryHolder>,
        Serializable {

    /**
     * Collator (Lié à la langue de la plateforme)
     */
    private static final Collator COLLATOR = Collator.getInstance();

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = -8708875681632289233L;

    private String isoLocale;

    /**
     * Champ name
     */
    private String name;

    private int flagId;

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        // Equality and hashCode depend on name only; flag and locale are ignored. A null name
        // throws here.
        boolean result = false;

        if (this == object) {
            result = true;
        } else if (null != object && CountryHolder.class == object.getClass()) {
            CountryHolder countryHolder = (CountryHolder) object;
            result = this.name.equals(countryHolder.getName());
        }

        return result;
    }

    public int getFlagId() {
        return flagId;
    }

    public String getIsoLocale() {
        return isoLocale;
    }

    /**
     * Obtenir name
     *
     * @return name, le champ name.
     */
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public void setIsoLocale(String isoLocale) {
        this.isoLocale = isoLocale;
    }

    /**
     * Mettre à jour name
     *
     * @param name la nouvelle valeur de name à définir
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(CountryHolder another) {
        // PRIMARY strength ignores case and accents, so "é" sorts with "e". Names that differ only
        // by case or accent compare as 0 while equals still treats them as different.
        COLLATOR.setStrength(Collator.PRIMARY);
        return COLLATOR.compare(name, another.getName());
    }
}
