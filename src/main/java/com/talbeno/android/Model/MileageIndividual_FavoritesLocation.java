/*
 * Adds two text fields, the entry kind and an individual's name, to what MileageFavoritesLocation
 * holds. It does no checks of its own.
 */
package com.talbeno.android.Model;

/**
 * One entry of the mileage favourite-location picker: either a saved favourite or an individual's
 * home address, told apart by favoriteType ("FAVORITES ADDRESS" / "INDIVIDUAL ADDRESS"); an
 * individual's address also carries the individual's name.
 */
public class MileageIndividual_FavoritesLocation extends MileageFavoritesLocation {
    /**
     * Read and compared as plain text by callers; nothing here checks that it holds one of the two
     * kinds.
     */
    private String favoriteType;
    /**
     * Stays null until set.
     */
    private String individualName;

    public MileageIndividual_FavoritesLocation() {
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getIndividualName() {
        return individualName;
    }

    public void setIndividualName(String individualName) {
        this.individualName = individualName;
    }
}
