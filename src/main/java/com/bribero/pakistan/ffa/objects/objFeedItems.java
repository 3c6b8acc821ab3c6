package com.bribero.pakistan.ffa.objects;

// {} (parsed by RequestLogic/ObjectRender.getFeedItemsList; no caller reads a member)
/**
 * The activity feed reply. No screen reads its contents yet, so it holds no fields.
 */
public class objFeedItems {
}
