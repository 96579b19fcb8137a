/*
 * Stand-in written for this project: the holder factory of ConvenientBanner (not served by Maven
 * Central). The banner asks it for a new Holder for every page it builds.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
