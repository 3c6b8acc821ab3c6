package com.bribero.pakistan.ffa.objects;

// {} (parsed by ObjectRender.getVisitedFarmerListByZone; no caller reads a member)
/**
 * The visited farmers of a zone. No screen reads its contents yet, so it holds no fields.
 */
public class objVisitedFarmerListByZone {
}
