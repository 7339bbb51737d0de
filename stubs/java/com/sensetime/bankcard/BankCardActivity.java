// Stand-in for SenseTime's BankCardActivity (com.sensetime.bankcard): the typed-in bank card read (number and bank).
package com.sensetime.bankcard;

import android.graphics.Rect;

import com.sensetime.card.Card;
import com.sensetime.card.CardActivity;

public class BankCardActivity extends CardActivity {

    @Override
    protected String[] fieldLabels() {
        return new String[] {"卡号", "银行"};
    }

    @Override
    protected Card makeCard(String[] values, Rect[] lineRects) {
        return new BankCard(values[0].replaceAll("\\s", ""), values[1]);
    }
}
