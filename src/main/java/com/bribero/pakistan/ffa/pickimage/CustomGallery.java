/*
 * Holds one gallery image's path and its tick state as public fields, which GalleryAdapter reads
 * and flips directly.
 */
package com.bribero.pakistan.ffa.pickimage;

/**
 * One image of the gallery grid: its file path and whether it is ticked in a multiple pick.
 */
public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
