/*
 * Stand-in written for this project: the page tap listener of ConvenientBanner (not served by Maven
 * Central). position is the index into the banner's data list.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
