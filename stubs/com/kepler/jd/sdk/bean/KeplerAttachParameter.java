/*
 * Stand-in written for this project: it stands in for the JD Kepler SDK's KeplerAttachParameter (extra
 * values of an open; the caller sets none).
 */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
