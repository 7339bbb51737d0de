package com.brivofen.nfc.ui;

/**
 * The card screen of PayLauncher.startCardNoRead: the presenter reads the card tapped on it and
 * returns its number.
 */
public class SwiperCardActivity extends PayStartActivity {
}
