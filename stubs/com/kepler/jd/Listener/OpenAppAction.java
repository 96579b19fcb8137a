/*
 * Stand-in written for this project: it stands in for the JD Kepler SDK's OpenAppAction (the answer of an
 * attempt to open a page in the JD app).
 */
package com.kepler.jd.Listener;

public interface OpenAppAction {

    void onStatus(int status, String url);
}
