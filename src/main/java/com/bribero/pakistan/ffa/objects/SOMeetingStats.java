/*
 * Holds two meeting figures, farmers and images, as strings for Statistics; both stay null until
 * set.
 */
package com.bribero.pakistan.ffa.objects;

public class SOMeetingStats {

    private String farmers;
    private String images;

    public SOMeetingStats() {}

    public String getFarmers() {
        return farmers;
    }

    public void setFarmers(String farmers) {
        this.farmers = farmers;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
