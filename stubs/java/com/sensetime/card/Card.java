// Stand-in for SenseTime's Card (com.sensetime.card): what a card scan reads; ID and bank cards extend it.
package com.sensetime.card;

import android.os.Parcelable;

public abstract class Card implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
