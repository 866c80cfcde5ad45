package com.welrevio.client.api.callback;

/**
 * Method-free interface; an implementing class owes no code to it.
 */
public interface UpdateAchivementCallback {
}
