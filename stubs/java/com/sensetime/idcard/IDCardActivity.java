// Stand-in for SenseTime's IDCardActivity (com.sensetime.idcard): the typed-in ID card read, front (name, number) or back (authority, validity) by the recognize mode.
package com.sensetime.idcard;

import android.graphics.Rect;

import com.sensetime.card.Card;
import com.sensetime.card.CardActivity;

public class IDCardActivity extends CardActivity {

    public static final String EXTRA_RECOGNIZE_MODE = "com.sensetime.idcard.recognizeMode";

    private IDCardRecognizer.Mode mode;

    @Override
    protected String[] fieldLabels() {
        if (mode == null) {
            mode = (IDCardRecognizer.Mode) getIntent().getSerializableExtra(EXTRA_RECOGNIZE_MODE);
        }
        return mode == IDCardRecognizer.Mode.BACK
                ? new String[] {"签发机关", "有效期限"} : new String[] {"姓名", "公民身份号码"};
    }

    @Override
    protected Card makeCard(String[] values, Rect[] lineRects) {
        if (mode == IDCardRecognizer.Mode.BACK) {
            IDCard card = new IDCard(IDCard.Side.BACK);
            setBackIDCardInfo(card, values[0], values[1]);
            return card;
        }
        IDCard card = new IDCard(IDCard.Side.FRONT);
        card.strName = values[0];
        card.strID = values[1];
        card.imgName = lineRects[0];
        return card;
    }

    /** The side the next read is of; the fields change with it. */
    public void setRecognizeMode(IDCardRecognizer.Mode mode) {
        this.mode = mode;
        showFields();
    }

    /** Adds the back side's fields to a card read from the front. */
    public void setBackIDCardInfo(IDCard card, String authority, String validity) {
        if (card != null) {
            card.strAuthority = authority;
            card.strValidity = validity;
        }
    }
}
