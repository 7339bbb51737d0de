// Stand-in for SenseTime's IDCard (com.sensetime.idcard): the fields read from one side of a Chinese ID card.
package com.sensetime.idcard;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.card.Card;

public class IDCard extends Card {

    public enum Side {
        FRONT, BACK
    }

    final Side side;
    String strName;
    String strID;
    String strAuthority;
    String strValidity;
    /** Where the name stands in the card image. */
    Rect imgName;

    IDCard(Side side) {
        this.side = side;
    }

    public Side getSide() {
        return side;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrID() {
        return strID;
    }

    public String getStrAuthority() {
        return strAuthority;
    }

    public String getStrValidity() {
        return strValidity;
    }

    public Rect getImgName() {
        return imgName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(side.name());
        out.writeString(strName);
        out.writeString(strID);
        out.writeString(strAuthority);
        out.writeString(strValidity);
        out.writeParcelable(imgName, flags);
    }

    public static final Parcelable.Creator<IDCard> CREATOR = new Parcelable.Creator<IDCard>() {
        @Override
        public IDCard createFromParcel(Parcel in) {
            IDCard card = new IDCard(Side.valueOf(in.readString()));
            card.strName = in.readString();
            card.strID = in.readString();
            card.strAuthority = in.readString();
            card.strValidity = in.readString();
            card.imgName = in.readParcelable(Rect.class.getClassLoader());
            return card;
        }

        @Override
        public IDCard[] newArray(int size) {
            return new IDCard[size];
        }
    };
}
