// Stand-in for SenseTime's BankCard (com.sensetime.bankcard): the number and bank read from a bank card.
package com.sensetime.bankcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.card.Card;

public class BankCard extends Card {

    private final String number;
    private final String bankName;

    BankCard(String number, String bankName) {
        this.number = number;
        this.bankName = bankName;
    }

    public String getNumber() {
        return number;
    }

    public String getBankName() {
        return bankName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(number);
        out.writeString(bankName);
    }

    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel in) {
            return new BankCard(in.readString(), in.readString());
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
